/*
 * Shows a title in a text view clipped to its last allowed line with "..." and one optional
 * trailing icon that is kept vertically centred on the text. setIconText stores the raw title and
 * the icon, then builds the full text. After each layout, onLayout checks whether the text runs
 * past maxLines. If it does, it measures how many characters fit before the icon and calls
 * rebuildText again with that cut-off. The flag truncateEnabled stops further attempts once no
 * room is left, and only setIconText turns it back on.
 */
package com.tencent.wemeet.sdk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.WCATextView

/**
 * 支持长文本截断，同时末尾追加任意多个图标
 */
@WemeetModule(name = "app")
class AppendIconTextView(context: Context, attrs: AttributeSet?) : WCATextView(context, attrs) {
    /**
     * Comes from the drawable's bounds, so bounds must be set before setIconText, or the space
     * held back for the icon is zero.
     */
    private var iconWidth: Int = 0
    /**
     * The untruncated title, kept apart from the view's displayed text so each rebuild starts
     * again from the full string.
     */
    private var text: String = ""
    private val iconSpans: MutableList<ImageSpan> = mutableListOf()
    private var truncateEnabled = true

    private val displayText = SpannableStringBuilder()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!truncateEnabled) {
            return
        }
        val lines = lineCount
        val maxLines = maxLines
        // 超过最大行数时，需要处理末尾展示
        if (maxLines >= 1 && lines > maxLines) {
            val lastLineStart = layout.getLineStart(maxLines - 1)
            val ellipsisWidth = layout.paint.measureText("...")
            // 可用宽度 = 整体宽度 - 图标宽度 - "... " 的宽度
            val availableWidth =
                measuredWidth - iconWidth - layout.paint.measureText("... ")
            // Counts how many characters from the start of the last allowed line fit in
            // availableWidth. For example, if the last line starts at 30 and 6 characters fit,
            // rebuildText(36) keeps 36 characters and adds "...".
            val max = layout.paint.breakText(
                text,
                lastLineStart,
                text.length,
                true,
                availableWidth.toFloat(),
                null
            )

            // If there is no room for even one character, truncation is switched off so later
            // layouts stop retrying.
            if (availableWidth <= 0 || max <= 0) {
                truncateEnabled = false
                return
            }

            rebuildText(lastLineStart + max)
        }
    }

    fun setIconText(titleText: String, drawable: Drawable?) {
        this.text = titleText
        this.iconSpans.clear()
        this.iconWidth = 0
        this.truncateEnabled = true

        if (drawable != null) {
            this.iconWidth = drawable.bounds.width()
            val iconSpan = IconSpan(drawable)
            this.iconSpans.add(iconSpan)
        }

        rebuildText(0)
    }

    /**
     * A contentLength of 0, or one not shorter than the title, shows the whole title without
     * "...".
     */
    private fun rebuildText(contentLength: Int) {
        displayText.clearSpans()
        displayText.clear()

        if (contentLength > 0 && contentLength < text.length) {
            displayText.append(text.substring(0, contentLength))
            // Append ellipsis
            displayText.append("...")
        } else {
            displayText.append(text)
        }
        // Each icon gets two spaces, and the span replaces only the second one, so the first stays
        // as a gap before the icon.
        for (span in iconSpans) {
            displayText.append("  ")
            displayText.setSpan(span, displayText.length - 1, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(displayText)
    }

    class IconSpan(drawable: Drawable) : ImageSpan(drawable) {
        override fun draw(
            canvas: Canvas, text: CharSequence?,
            start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val fontMetrics = paint.fontMetricsInt
            // 获取文字基线垂直居中坐标、保持图标添加后依然能和文本垂直居中
            val textYCenter = (y + fontMetrics.descent + y + fontMetrics.ascent) / 2f
            val drawable = getDrawable()
            // 图标绘制起点 y = 文字垂直居中坐标 - 图标高度 / 2
            val transY = textYCenter - drawable.bounds.height() / 2
            canvas.save()
            canvas.translate(x, transY)
            getDrawable().draw(canvas)
            canvas.restore()
        }
    }

    companion object
}
