/*
 * Calendar account selection screen; the layout is a constructor parameter, defaulting to the
 * account selection layout, and getLayoutId returns it.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import androidx.annotation.LayoutRes
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.base.BaseActivity

class AccountSelectionActivity(@LayoutRes private val layoutId: Int = R.layout.activity_calendar_account_selection) :
    BaseActivity() {
    override fun getLayoutId(): Int {
        return layoutId
    }
}
