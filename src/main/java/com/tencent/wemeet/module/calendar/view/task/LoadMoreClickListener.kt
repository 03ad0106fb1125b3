/*
 * Turns any click on a view into an onChanged call on the wrapped ChangeListener.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.view.View
import com.tencent.wemeet.module.calendar.view.adapter.ChangeListener

internal class LoadMoreClickListener(private val listener: ChangeListener) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onChanged()
    }
}
