/*
 * Android InputFilter that walks the inserted range one char at a time. It checks each char, or
 * each surrogate pair as one code point, with CodePoints.isSupportedChar. A high surrogate is held
 * in lowSurrogate until the next char shows whether it forms a pair. The result is built lazily:
 * filtered stays null until a char needs it. Returning null keeps the source as typed, while a
 * returned string replaces it.
 */
package com.tencent.wemeet.sdk.view

import android.text.Spanned
import com.tencent.wemeet.sdk.util.CodePoints

class SafeCharFilter : BaseInputFilter() {
    companion object {}

    override fun filter(
        source: CharSequence,
        sourceStart: Int,
        sourceEnd: Int,
        dest: Spanned,
        destStart: Int,
        destEnd: Int
    ): CharSequence? {
        var filtered: StringBuilder? = null
        // required is the last index appended, and sourceStart - 1 means none, so the first copy
        // takes an empty prefix.
        var required = sourceStart - 1
        val needSurrogates = supportsSurrogates()
        var lowSurrogate: Char = 0.toChar()

        fun isDisallowed(c: Int): Boolean = !CodePoints.isSupportedChar(c)

        // A high surrogate is held back until the next char, so that a pair is checked as one code point.
        for (i in sourceStart until sourceEnd) {
            var addChar: Char = 0.toChar()
            var reject = false
            var needsFiltering = false
            var require = false
            val char = source[i]

            when {
                // A low surrogate: if a high surrogate is held, the pair is tested as one code
                // point; if it stands alone, it only marks that filtering is needed.
                needSurrogates && Character.isSurrogate(char) && !Character.isHighSurrogate(char) -> {
                    if (lowSurrogate != 0.toChar()) {
                        needsFiltering = false
                        reject = isDisallowed(Character.toCodePoint(lowSurrogate, char))
                    } else {
                        needsFiltering = true
                        reject = false
                    }
                }
                needSurrogates && Character.isSurrogate(char) && lowSurrogate == 0.toChar() -> {
                    addChar = char
                    require = true
                }
                // A high surrogate while one is already held: the earlier one stays held and this
                // one is dropped.
                Character.isSurrogate(char) -> {
                    needsFiltering = true
                    addChar = lowSurrogate
                    lowSurrogate = 0.toChar()
                }
                else -> {
                    reject = isDisallowed(char.code)
                    when {
                        lowSurrogate != 0.toChar() -> {
                            needsFiltering = true
                            lowSurrogate = 0.toChar()
                        }
                        else -> addChar = lowSurrogate
                    }
                }
            }

            when {
                // The builder starts with source from sourceStart up to and including index
                // required.
                filtered == null && !require && (needsFiltering || !reject) -> {
                    filtered = StringBuilder().apply {
                        append(source, sourceStart, required + 1)
                    }
                }
            }

            if (reject) {
                when {
                    lowSurrogate != 0.toChar() && filtered != null -> filtered.append(lowSurrogate)
                }
                if (filtered != null) {
                    filtered.append(char)
                }
                required = i
            }
            lowSurrogate = addChar
        }
        return filtered?.toString()
    }

    private fun supportsSurrogates(): Boolean {
        return true
    }
}
