/*
 * SSO login step for entering a domain; it supplies its layout and returns the login button from
 * getViewAboveKeyboard to the keyboard-aware base class.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.view.View
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.KeyboardAwareActivity
import kotlinx.android.synthetic.main.activity_calendar_sso_domain_login.*

/**
 * SSO登录 输入域名
 */
class SSODomainLoginActivity constructor(
    private val layoutResId: Int = R.layout.activity_calendar_sso_domain_login
) : KeyboardAwareActivity() {

    override fun getLayoutId(): Int = layoutResId

    override fun getViewAboveKeyboard(): View = btnLogin

}
