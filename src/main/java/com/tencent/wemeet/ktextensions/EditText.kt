package com.tencent.wemeet.ktextensions

import android.text.InputFilter
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText

fun EditText.setSelectionEnd() {
    this.setSelection(this.text.length)
}

/**
 * Lets through only edits after which the whole text still matches [matchRegular]; an edit that
 * would break it is dropped.
 */
fun EditText.setMeetingPasswordInputFilter(matchRegular: String) {
    val regex = Regex(matchRegular)
    filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        if (regex.matches(result)) null else ""
    })
}

/**
 * Letters allowed ([enabled]) gives a text password field, otherwise a digits-only one; the
 * password stays shown or hidden as [showPassword] says.
 */
fun EditText.setEnablePasswordLetter(enabled: Boolean, showPassword: Boolean = false) {
    val selection = selectionEnd
    inputType = if (enabled) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
    transformationMethod = if (showPassword) HideReturnsTransformationMethod.getInstance()
        else PasswordTransformationMethod.getInstance()
    if (selection >= 0) {
        setSelection(selection.coerceAtMost(text.length))
    }
}
