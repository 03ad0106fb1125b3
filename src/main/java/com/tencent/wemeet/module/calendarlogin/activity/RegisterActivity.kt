/*
 * Sign-up details screen; it sets its layout and returns the register button from
 * getViewAboveKeyboard to the keyboard-aware base class.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.view.View
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.KeyboardAwareActivity
import kotlinx.android.synthetic.main.activity_calendar_register.*

/**
 * 填写信息
 */
class RegisterActivity constructor(
    private val layoutResId: Int = R.layout.activity_calendar_register
) : KeyboardAwareActivity() {

    override fun getLayoutId(): Int = layoutResId

    override fun getViewAboveKeyboard(): View = btnRegister

}
