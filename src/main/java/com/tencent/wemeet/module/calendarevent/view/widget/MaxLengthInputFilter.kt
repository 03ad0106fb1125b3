/*
 * Limits text entered through this InputFilter by weighted width rather than char count, where
 * each char counts 1 or 2. Input that would pass maxLength is cut to fit, and onOverMaxLength is
 * called.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

class MaxLengthInputFilter(
    private val maxLength: Int,
    private val onOverMaxLength: (() -> Unit)? = null
) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (TextUtils.isEmpty(source)) {
            return ""
        }
        // This is the width the field keeps once the replaced range dstart..dend is gone. For
        // example, with maxLength 10 and a dest width of 8, pasting "abc" gives 8 + 3 > 10, so the
        // filter yields "ab".
        val destLength = measureWidth(dest.toString()) - measureWidth(dest.subSequence(dstart, dend).toString())
        if (destLength >= maxLength) {
            onOverMaxLength?.invoke()
        }
        if (destLength >= maxLength) {
            return ""
        }
        val sourceLength = measureWidth(source.toString())
        if (destLength + sourceLength <= maxLength) {
            return source
        }
        onOverMaxLength?.invoke()
        return truncateToWidth(source.toString(), maxLength - destLength)
    }

    private fun truncateToWidth(s: String, maxWidth: Int): String {
        var currentAdd = 0
        var newS = ""
        for (c in s.toCharArray()) {
            if (currentAdd + charWidth(c) > maxWidth) {
                // A trailing high surrogate is dropped so that a surrogate pair is never split.
                return if (newS.lastOrNull()?.isHighSurrogate() == true) newS.dropLast(1) else newS
            }
            currentAdd += charWidth(c)
            newS += c
        }
        return newS
    }

    private fun measureWidth(s: String?): Int {
        if (TextUtils.isEmpty(s)) {
            return 0
        }
        return s!!.toCharArray().sumBy {
            charWidth(it)
        }
    }

    private fun charWidth(c: Char): Int {
        // Chars whose encoding in the default charset takes more than two bytes count 2; all
        // others count 1.
        return if (c.toString().toByteArray().size > 2) 2 else 1
    }
}
