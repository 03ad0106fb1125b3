/*
 * Verification-code checking screen; its only behaviour here is returning the default layout to
 * BaseActivity.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.base.BaseActivity

class VerCodeCheckingActivity constructor(
    private val layoutResId: Int = R.layout.activity_calendar_ver_code_checking
) : BaseActivity() {

    override fun getLayoutId(): Int = layoutResId

}
