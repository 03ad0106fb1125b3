/*
 * Shows the pasteboard permission screen from a layout resource that defaults to
 * R.layout.activity_calendar_pasteboard_permission.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarPasteboardPermissionActivity(
    private val layoutRes: Int = R.layout.activity_calendar_pasteboard_permission
) : BaseActivity() {
    override fun getLayoutId() = layoutRes
}
