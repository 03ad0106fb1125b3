/*
 * Full-screen activity that only hands the default creation mode layout to BaseActivity.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

/// 默认创建模式
class CalendarDefaultCreationModeActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_calendar_default_creation_mode

}
