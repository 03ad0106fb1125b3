package com.tencent.wemeet.module.calendarevent.view.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * One highlighted character of [HighlightEditText]: drawn in [textColor], with [leftMargin] and
 * [rightMargin] pixels of room on its sides, so the box that HighlightEditText draws behind a
 * highlighted range has space at its edges.
 */
class HighlightSpan(
    val leftMargin: Int,
    val rightMargin: Int,
    val textColor: Int
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
        }
        val width = if (text == null) 0f else paint.measureText(text, start, end)
        return width.toInt() + leftMargin + rightMargin
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        if (text == null) return
        val color = paint.color
        paint.color = textColor
        canvas.drawText(text, start, end, x + leftMargin, y.toFloat(), paint)
        paint.color = color
    }
}
