/*
 * Supplies BaseActivity with the calendar settings layout, kept in a private field that
 * getLayoutId returns.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarSettingActivity: BaseActivity() {

    private val layoutId = R.layout.activity_calendar_setting

    override fun getLayoutId(): Int {
        return layoutId
    }

}
