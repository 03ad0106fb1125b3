/*
 * A tab fragment whose content is the home layout, inflated with no parent. Its view cache is
 * emptied by clearCache, which onDestroyView calls after the superclass teardown.
 */
package com.tencent.wemeet.module.calendar.view

import android.view.LayoutInflater
import android.view.View
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.fragment.TabFragment

class HomeFragment : TabFragment() {
    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.activity_calendar_home, null)
    }

    override fun clearCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    private var viewCache = HashMap<Int, View?>()
}
