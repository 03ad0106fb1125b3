/*
 * Builds a sans-serif Typeface for a numeric weight such as 100 to 900, keeping the italic flag of
 * the given face or of the default face.
 */
package com.tencent.wemeet.uicomponent

import android.graphics.Typeface
import android.os.Build

object FontWeightUtils {
    @JvmStatic
    fun createTypeface(weight: Int, typeface: Typeface? = null): Typeface {
        val face = typeface ?: Typeface.create("sans-serif", Typeface.NORMAL)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(face, weight, face.isItalic)
        } else {
            // Before P, weights map to font families. Style 2 is Typeface.ITALIC, and weights 600
            // and 700 use BOLD (1) or BOLD_ITALIC (3); an unlisted weight such as 650 falls to
            // plain sans-serif.
            val combined = if (face.isItalic) 2 else 0
            when (weight) {
                100, 200 -> Typeface.create("sans-serif-thin", combined)
                300 -> Typeface.create("sans-serif-light", combined)
                400 -> Typeface.create("sans-serif", combined)
                500 -> Typeface.create("sans-serif-medium", combined)
                600, 700 -> Typeface.create("sans-serif", if (face.isItalic) 3 else 1)
                800, 900 -> Typeface.create("sans-serif-black", combined)
                else -> Typeface.create("sans-serif", combined)
            }
        }
    }
}
