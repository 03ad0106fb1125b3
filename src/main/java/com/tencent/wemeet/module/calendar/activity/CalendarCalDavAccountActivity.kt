/*
 * Full-screen activity whose only behavior is handing the CalDAV account layout to BaseActivity.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

// caldav 账号
class CalendarCalDavAccountActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_calendar_cal_dav_account
}
