/*
 * Forwards every argument unchanged to LinkSpans.buildSpannable.
 */
package com.tencent.wemeet.sdk.uikit.text

import android.content.Context
import android.text.Spannable
import android.view.View
import com.tencent.wemeet.sdk.uikit.styleable.LinkSpans

/**
 * Text with a coloured, underlined, clickable range; [LinkSpans] builds it.
 */
object ClickableSpanHelper {
    /**
     * Callers may omit clickAction; the null default is passed on to LinkSpans as is.
     */
    fun buildSpannable(
        context: Context, text: CharSequence, start: Int, end: Int, textColor: Int,
        clickAction: ((view: View) -> Unit)? = null
    ): Spannable = LinkSpans.buildSpannable(context, text, start, end, textColor, clickAction)
}
