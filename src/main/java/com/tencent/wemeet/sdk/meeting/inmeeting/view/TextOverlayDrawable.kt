/*
 * Draws a background drawable, then a single line of text placed inside the same bounds by gravity
 * (centered by default). Bound changes are passed on to the background, and the intrinsic size is
 * the background's, so the text never changes the drawable's size. The text, size and color
 * setters only store values and do not call invalidateSelf, so the caller must trigger a redraw.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.Gravity

/**
 * 在背景 Drawable 上绘制文字
 */
class TextOverlayDrawable(private val background: Drawable) : Drawable() {

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()

    private var text = ""
    private var gravity = Gravity.CENTER

    fun setText(textInput: String) {
        text = textInput
    }

    override fun onBoundsChange(bounds: Rect?) {
        bounds ?: return
        background.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Nothing is drawn, not even the background, while the width is zero or negative, as with
        // the default empty bounds.
        if (bounds.width() <= 0) return

        background.draw(canvas)

        if (text.isNotEmpty()) {
            val metrics = textPaint.fontMetrics
            val textWidth = textPaint.measureText(text).toInt()
            // The ascent is negative, so this is the full line height, rounded to nearest; for
            // example, ascent -28 and descent 7 give 35.5, which becomes 35.
            val textHeight = (metrics.descent - metrics.ascent + 0.5).toInt()

            // Fits a textWidth by textHeight box into bounds by gravity and writes the result into
            // textBounds, which is reused on every draw.
            Gravity.apply(gravity, textWidth, textHeight, bounds, textBounds)
            // The baseline is set at the box bottom minus the descent, so the descenders end
            // exactly at the box's lower edge.
            canvas.drawText(text, textBounds.left.toFloat(), textBounds.bottom - metrics.descent, textPaint)
        }
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = size
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int {
        return background.intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return background.intrinsicHeight
    }
}
