/*
 * SMS verification-code login screen that gives the keyboard-aware base class its layout and login
 * button, plays the login view's entrance animation whenever it becomes visible, and hides the
 * keyboard on pause.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.view.View
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.KeyboardAwareActivity
import com.tencent.wemeet.sdk.util.KeyboardHelper
import kotlinx.android.synthetic.main.activity_calendar_smscode_login.*

/**
 * 短信验证码登录
 */
class SmsCodeLoginActivity constructor(
    private val layoutResId: Int = R.layout.activity_calendar_smscode_login
) : KeyboardAwareActivity() {

    override fun getLayoutId(): Int = layoutResId

    override fun getViewAboveKeyboard(): View = btnLogin

    // onStart runs on first launch and again on each return from the background, so the entrance
    // animation replays every time.
    override fun onStart() {
        super.onStart()
        smsCodeLoginView.playEntranceAnimation()
    }

    // Hiding the keyboard here means it is dismissed whenever this screen loses the foreground.
    override fun onPause() {
        super.onPause()
        KeyboardHelper.hideKeyboard(this)
    }

}
