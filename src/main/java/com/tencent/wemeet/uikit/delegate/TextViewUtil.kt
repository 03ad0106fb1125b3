/*
 * Helpers for styling, updating and measuring TextViews. Each helper has a static form for Java
 * and an extension form that forwards to it. applyTextStyle changes text size only when the
 * current pixel size differs from the requested sp under the scaled density, which isScaledEqual
 * computes. setTextIfChanged and measureTextWidth avoid needless text assignment and measuring.
 */
package com.tencent.wemeet.uikit.delegate

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.tencent.wemeet.uikit.app.ThemeManager

object TextViewUtil {
    @JvmStatic
    fun applyTextStyle(
        textView: TextView, fontSizeSp: Float, textColor: Int = 0,
        colorStateList: ColorStateList? = null, textStyle: Int = Typeface.NORMAL, lineSpacing: Float = 0f
    ) {
        // A color state list, when given, wins over the plain textColor.
        if (colorStateList != null) {
            textView.setTextColor(colorStateList)
        } else {
            textView.setTextColor(textColor)
        }

        // textSize reads in pixels but is set in sp. For example, at scaled density 3, 42 px
        // equals 14 sp, so the set is skipped.
        if (!isScaledEqual(textView.textSize, fontSizeSp)) {
            textView.textSize = fontSizeSp
        }
        // A view with no typeface keeps its style unchanged.
        if (null != textView.typeface && textView.typeface.style != textStyle) {
            textView.setTypeface(textView.typeface, textStyle)
        }
        Log.i("TextViewUtil","temporarily ignore lineSpacing:$lineSpacing, no lineSpacing seems much butter")
    }

    /**
     * applyTextStyle on the receiver.
     */
    @JvmName("applyTextStyleTo")
    fun TextView.applyTextStyle(
        fontSize: Float, textColor: Int = 0, colorStateList: ColorStateList? = null,
        textStyle: Int = Typeface.NORMAL, textLineSpacingMulti: Float = 0f
    ) = applyTextStyle(this, fontSize, textColor, colorStateList, textStyle, textLineSpacingMulti)

    @JvmStatic
    fun setTextIfChanged(textView: TextView, text: CharSequence) {
        // TextUtils.equals compares content, so equal text in another CharSequence object is not
        // set again.
        if (!TextUtils.equals(text, textView.text)) {
            textView.text = text
        }
    }

    /**
     * The extension compiles to the same JVM signature as the static method, so it needs its own
     * JVM name.
     */
    @JvmName("setTextIfChangedTo")
    fun TextView.setTextIfChanged(text: CharSequence) = setTextIfChanged(this, text)

    /**
     * Whether a pixel size equals the given sp size under the current scaled density.
     */
    @JvmStatic
    fun isScaledEqual(value: Float, sp: Float): Boolean {
        // value is in pixels and sp in sp units; at scaledDensity 2.0, 14 sp equals 28 px. Exact
        // float comparison.
        return value == (sp * (ThemeManager.applicationOrNull()?.resources ?: Resources.getSystem()).displayMetrics.scaledDensity)
    }

    @JvmStatic
    fun measureTextWidth(textView: TextView, text: CharSequence): Float {
        // Null or empty text returns 0 without touching the paint.
        if (TextUtils.isEmpty(text)) {
            return 0f
        }
        // Measures one line with the view's paint, ignoring padding and wrapping.
        return textView.paint.measureText(text.toString())
    }
}
