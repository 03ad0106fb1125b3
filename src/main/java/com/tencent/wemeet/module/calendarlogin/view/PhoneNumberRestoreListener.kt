/*
 * Writes a saved phone number into the login view's phone input on the next global layout, then
 * stops listening.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.view.ViewTreeObserver
import kotlinx.android.synthetic.main.activity_calendar_smscode_login.view.*

/**
 * 恢复输入框内容
 */
class PhoneNumberRestoreListener(
    private val phoneNumber: String,
    private val loginView: SmsCodeLoginView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        loginView.viewPhoneNumberInput.phoneNumber = phoneNumber
        // Removing itself keeps later layouts from overwriting what the user types.
        loginView.viewPhoneNumberInput.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
