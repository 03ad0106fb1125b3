/*
 * Clickable text span that paints its range in a fixed color with an underline and forwards clicks
 * to an optional action.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class ColorClickableSpan(
    context: Context, private val textColor: Int, private val clickAction: ((view: View) -> Unit)?,
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Set after super so this color replaces the default link color.
        ds.color = textColor
        ds.isUnderlineText = true
    }

    override fun onClick(widget: View) {
        clickAction?.invoke(widget)
    }
}
