package com.tencent.wemeet.sdk.account.view

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * Masks a password field at once: unlike the platform's method, the character just typed is not
 * shown for a moment before it turns into a dot.
 */
class PasswordMaskTransformation : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return MaskedText(source)
    }

    private class MaskedText(private val source: CharSequence) : CharSequence {
        override val length: Int
            get() = source.length

        override fun get(index: Int): Char = '\u2022'

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            MaskedText(source.subSequence(startIndex, endIndex))

        override fun toString(): String = String(CharArray(length) { '\u2022' })
    }
}
