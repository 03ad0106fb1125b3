package com.tencent.wemeet.uicomponent

import android.os.Build
import android.text.Layout
import android.widget.TextView

/**
 * Set font weight using FontWeightUtils API.
 *
 * @param weight Font weight
 */
fun TextView.setFontWeight(weight: Int) {
    // The current typeface is passed as the base for the weighted one.
    typeface = FontWeightUtils.createTypeface(weight, typeface)
}

/**
 * Set justify alignment
 */
fun TextView.setJustifyAlign(justify: Boolean) {
    // justificationMode exists only from API 26 (O); on older versions the call does nothing and
    // text keeps its default alignment.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        justificationMode = if (justify) Layout.JUSTIFICATION_MODE_INTER_WORD else Layout.JUSTIFICATION_MODE_NONE
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        justificationMode = if (justify) Layout.JUSTIFICATION_MODE_INTER_WORD else Layout.JUSTIFICATION_MODE_NONE
    }
}

/**
 * setFontWeight and setJustifyAlign for callers that pass the view first.
 */
@JvmName("setFontWeightOf")
fun setFontWeight(textView: TextView, weight: Int) = textView.setFontWeight(weight)

@JvmName("setJustifyAlignOf")
fun setJustifyAlign(textView: TextView, justify: Boolean) = textView.setJustifyAlign(justify)
