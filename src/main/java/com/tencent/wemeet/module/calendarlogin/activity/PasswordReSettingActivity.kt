/*
 * Password reset screen; getViewAboveKeyboard returns the confirm button so the keyboard-aware
 * base keeps it visible above the keyboard.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.view.View
import androidx.annotation.LayoutRes
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.KeyboardAwareActivity
import com.tencent.wemeet.uicomponent.button.WCAButton

class PasswordReSettingActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_calendar_password_resetting,
) : KeyboardAwareActivity() {

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getViewAboveKeyboard(): View {
        return findViewById<WCAButton>(R.id.btnConfirm)
    }
}
