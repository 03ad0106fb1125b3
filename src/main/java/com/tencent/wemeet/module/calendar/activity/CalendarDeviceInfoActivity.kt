/*
 * Shows the calendar device info screen; it only supplies the layout resource.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarDeviceInfoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_calendar_device_info
}
