package com.tencent.wemeet.sdk.account

import android.view.View

/**
 * Base of the account screens that end in one action button (confirm, register, ...): that button
 * is the control KeyboardAwareActivity keeps in view while the keyboard is up.
 */
abstract class BaseAccountActivity : KeyboardAwareActivity() {
    abstract fun actionButton(): View

    override fun getViewAboveKeyboard(): View? = actionButton()
}
