/*
 * Password login screen that keeps the login button above the soft keyboard. It blocks screen
 * capture for as long as the activity lives and replays the form's entrance animation every time
 * the activity starts.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.module.calendarlogin.view.PasswordLoginView
import com.tencent.wemeet.sdk.account.KeyboardAwareActivity
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.uicomponent.button.WCAButton

class PasswordLoginActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_calendar_password_login,
) : KeyboardAwareActivity() {

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getViewAboveKeyboard(): View {
        return findViewById<WCAButton>(R.id.btnLogin)
    }

    override fun onPostInit(bundle: Bundle?) {
        super.onPostInit(bundle)
        // FLAG_SECURE blocks screenshots and display on non-secure screens while the password is
        // entered; onDestroy clears it before super runs.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onStart() {
        super.onStart()
        findViewById<PasswordLoginView>(R.id.passwordLoginView).playEntranceAnimation()
    }

    override fun onDestroy() {
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The keyboard helper is unbound on every pause.
        KeyboardHelper.unbind(this)
    }
}
