/*
 * Shows the screen for adding an EAS account; it only supplies the layout.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarEasAccountAddActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.calendar_eas_account_add
}
