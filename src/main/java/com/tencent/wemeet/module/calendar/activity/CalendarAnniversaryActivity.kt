/*
 * Full-screen activity that only hands the anniversary layout to BaseActivity through getLayoutId.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

/// 纪念日
class CalendarAnniversaryActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_calendar_anniversary

}
