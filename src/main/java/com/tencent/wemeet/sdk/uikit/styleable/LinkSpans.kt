/*
 * Builds a copy of some text with one colored, underlined, clickable range; both entry points
 * produce the same result.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

object LinkSpans {

    fun buildSpannable(
        context: Context,
        text: CharSequence,
        start: Int, end: Int,
        textColor: Int,
        clickAction: ((view: View) -> Unit)?,
    ): Spannable {
        return SpannableStringBuilder(text).apply {
            // The span covers start inclusive to end exclusive, and text inserted at either edge
            // stays outside it; both bounds must lie within the text.
            setSpan(ColorClickableSpan(context, textColor, clickAction), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun applyClickableSpan(
        context: Context,
        text: CharSequence,
        start: Int, end: Int,
        textColor: Int,
        clickAction: ((view: View) -> Unit)?,
    ): Spannable = buildSpannable(context, text, start, end, textColor, clickAction)
}
