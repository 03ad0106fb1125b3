/*
 * Supplies the calendar system permission management layout to BaseActivity through getLayoutId;
 * nothing else is overridden.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarSystemPermissionManageActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_calendar_system_permission_manage
    }

}
