/*
 * Builds a toast view by inflating one layout into this FrameLayout, chosen first by iconType and
 * then by style. It can also put an icon to the left of the text. The content property reads and
 * writes the text of the tvContent child through a TextViewProperty delegate.
 */
package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.uikit.styleable.TextViewProperty
import com.tencent.wemeet.sdk.uikit.styleable.toDelegate
import com.tencent.wemeet.sdk.util.R

internal class ToastLayout constructor(
    context: Context,
    iconDrawable: Drawable?,
    style: Int,
    iconType: Int = 0
) : FrameLayout(context) {

    /**
     * Both toast classes set this right after construction to supply the message text.
     */
    var content by TextViewProperty {
        findViewById<TextView>(R.id.tvContent)
    }.toDelegate()

    init {
        // 初始化并添加内容视图
        // iconType 6: loading, 5: progress bar
        if (iconType == 6) {
            View.inflate(
                context,
                R.layout.layout_toast_loading,
                this
            )
        } else if (iconType == 5) {
            View.inflate(
                context,
                R.layout.layout_progress_bar,
                this
            )
        } else {
            // Toast 视图, style 0: thin, 2: semicircle, otherwise fat
            val layoutId =
                when (style) {
                0 ->
                    R.layout.layout_toast_thin
                2 ->
                    R.layout.layout_toast_semicircle
                else ->
                    R.layout.layout_toast_fat
            }

            // Passing this as the root attaches the inflated views as children of the FrameLayout.
            View.inflate(
                context,
                layoutId,
                this
            )
        }

        // The text colour changes only when an icon is given. The gap between icon and text uses
        // the semicircle padding for style 2 and the standard padding for any other style.
        if (iconDrawable != null) {
            findViewById<TextView>(R.id.tvContent).run {
                setTextColor(context.getColorCompat(R.color.wm_text_loading_text))
                setCompoundDrawablesWithIntrinsicBounds(
                    iconDrawable, null, null, null
                )
                if (style == 2) {
                    compoundDrawablePadding =
                        resources.getDimensionPixelOffset(R.dimen.wm_toast_semicircle_icon_padding)
                } else {
                    compoundDrawablePadding =
                        resources.getDimensionPixelOffset(R.dimen.wm_toast_icon_padding)
                }
            }
        }
    }

    companion object
}
