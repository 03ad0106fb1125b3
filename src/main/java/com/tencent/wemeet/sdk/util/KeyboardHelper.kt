package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tencent.wemeet.ktextensions.getContentViewInvisibleHeight

/**
 * Shows and hides the soft keyboard. The callers name it KeyboardHelper, KeyboardUtils and
 * KeyboardUtil, and use several names for the same call.
 */
object KeyboardHelper {
    val helper: KeyboardHelper get() = this

    private fun imm(context: Context): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /**
     * Focuses the view and opens the keyboard for it.
     */
    fun showKeyboard(view: View) {
        view.requestFocus()
        imm(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Opens the keyboard for the activity's focused view, or its window when nothing has focus.
     */
    fun showKeyboard(activity: Activity) {
        showKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    /**
     * True when a keyboard was showing for the view's window and is now hidden.
     */
    fun hideKeyboard(view: View): Boolean {
        return imm(view.context)?.hideSoftInputFromWindow(view.windowToken, 0) ?: false
    }

    fun hideKeyboard(activity: Activity): Boolean {
        return hideKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    /**
     * True while the keyboard covers part of the activity's content.
     */
    fun isKeyboardShowing(activity: Activity): Boolean {
        return activity.getContentViewInvisibleHeight() > 0
    }

    /**
     * Hides the keyboard and clears the focus, so that the keyboard does not come back for the
     * focused view when the activity returns.
     */
    fun unbind(activity: Activity) {
        hideKeyboard(activity)
        activity.currentFocus?.clearFocus()
    }

    fun showSoftInput(view: View) = showKeyboard(view)
    fun hideSoftInput(view: View) = hideKeyboard(view)
    fun hideSoftInput(activity: Activity) = hideKeyboard(activity)
    fun hideSoftKeyboard(view: View) = hideKeyboard(view)
    fun hide(view: View) = hideKeyboard(view)
    fun isShown(activity: Activity) = isKeyboardShowing(activity)
    fun isKeyboardShown(activity: Activity) = isKeyboardShowing(activity)
    fun isKeyboardVisible(activity: Activity) = isKeyboardShowing(activity)
}

typealias KeyboardUtils = KeyboardHelper
typealias KeyboardUtil = KeyboardHelper
