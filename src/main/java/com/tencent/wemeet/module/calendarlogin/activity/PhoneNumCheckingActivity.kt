/*
 * Phone-number checking screen that gives the keyboard-aware base class its layout and confirm
 * button, and dismisses the soft keyboard each time it pauses.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.view.View
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.KeyboardAwareActivity
import com.tencent.wemeet.sdk.util.KeyboardHelper
import kotlinx.android.synthetic.main.activity_calendar_phone_num_checking.*

/**
 * 检验手机号
 */
class PhoneNumCheckingActivity constructor(
    private val layoutResId: Int = R.layout.activity_calendar_phone_num_checking
) : KeyboardAwareActivity() {

    override fun getLayoutId(): Int = layoutResId

    override fun getViewAboveKeyboard(): View = btnConfirm

    // The keyboard is hidden on every pause, so it is closed whenever another screen covers this
    // one or the app goes to the background.
    override fun onPause() {
        super.onPause()
        KeyboardHelper.hideKeyboard(this)
    }

}
