package com.tencent.wemeet.sdk.uikit.span

import android.content.Context
import android.text.Spannable
import android.view.View
import com.tencent.wemeet.sdk.uikit.styleable.LinkSpans

/**
 * Text with a coloured, underlined, clickable range; [LinkSpans] builds it. Applying it again to
 * its own result adds another range.
 */
object ClickableSpanHelper {
    fun addClickableSpan(
        context: Context, text: CharSequence, start: Int, end: Int, textColor: Int,
        clickAction: ((view: View) -> Unit)?
    ): Spannable = LinkSpans.buildSpannable(context, text, start, end, textColor, clickAction)

    fun createClickableText(
        context: Context, text: CharSequence, start: Int, end: Int, textColor: Int,
        clickAction: ((view: View) -> Unit)?
    ): Spannable = LinkSpans.buildSpannable(context, text, start, end, textColor, clickAction)
}
