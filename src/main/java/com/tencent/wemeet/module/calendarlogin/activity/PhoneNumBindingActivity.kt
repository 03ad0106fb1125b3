/*
 * Phone-number binding screen: it supplies its layout and hands the keyboard-aware base class the
 * confirm button through getViewAboveKeyboard.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.view.View
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.KeyboardAwareActivity
import kotlinx.android.synthetic.main.activity_calendar_phone_num_binding.*

/**
 * 绑定手机号
 */
class PhoneNumBindingActivity constructor(
    private val layoutResId: Int = R.layout.activity_calendar_phone_num_binding
) : KeyboardAwareActivity() {

    // When the system launches the activity it uses the parameterless constructor Kotlin generates
    // from the default, so this is always the binding layout.
    override fun getLayoutId(): Int = layoutResId

    override fun getViewAboveKeyboard(): View = btnConfirm


}
