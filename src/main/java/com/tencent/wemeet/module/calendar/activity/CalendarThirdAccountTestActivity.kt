/*
 * Returns the calendar_third_account_test layout from getLayoutId, the only BaseActivity override
 * in this class.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarThirdAccountTestActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.calendar_third_account_test
    }

}
