package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.sdk.display.DensityUtil

/**
 * The hour ruler left of the day and week grids. Label i sits on the line of hour i, which is one
 * default event height plus i block heights below the top, the same lines the block views draw.
 * A highlight, given in quarter hours, marks the span of the add-event card with its start and end
 * texts in place of the hour labels it covers.
 */
class CalendarWeekVerticalTimeLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val timeTexts = mutableListOf<String>()
    private var verticalLineShow = true
    private var highlightStart = -1
    private var highlightEnd = -1
    private var highlightStartText = ""
    private var highlightEndText = ""

    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.G_5)
        textSize = DensityUtil.sp2px(11f)
        textAlign = Paint.Align.RIGHT
    }
    private val highlightPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.C_3)
        textSize = DensityUtil.sp2px(11f)
        textAlign = Paint.Align.RIGHT
        isFakeBoldText = true
    }
    private val linePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.G_7_8p)
        strokeWidth = DensityUtil.dp2px(0.5f)
    }

    /**
     * One text per hour line, from 0:00 on.
     */
    fun setupTimeTextList(texts: List<String>) {
        timeTexts.clear()
        timeTexts.addAll(texts)
        invalidate()
    }

    fun setVerticalLineShow(show: Boolean) {
        verticalLineShow = show
        invalidate()
    }

    /**
     * start and end are quarter hours from 0:00, so 38 is 9:30.
     */
    fun setHighlight(start: Int, end: Int, startText: String, endText: String) {
        highlightStart = start
        highlightEnd = end
        highlightStartText = startText
        highlightEndText = endText
        invalidate()
    }

    fun clearHighlight() {
        highlightStart = -1
        highlightEnd = -1
        highlightStartText = ""
        highlightEndText = ""
        invalidate()
    }

    fun isHighlighted(): Boolean = highlightStart >= 0

    /**
     * The y of the line of the given quarter hour.
     */
    fun quarterToY(quarter: Int): Float {
        return BaseDayEventView.getDefaultEventHeight() + quarter * BlockViewUtils.getBlockHeight() / 4f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val textRight = BlockViewUtils.getTimeColumnWidth() - DensityUtil.dp2px(8f)
        val metrics = textPaint.fontMetrics
        val centerShift = (metrics.bottom - metrics.top) / 2 - metrics.bottom
        val highlighted = isHighlighted()
        timeTexts.forEachIndexed { hour, text ->
            val y = quarterToY(hour * 4)
            // Hour labels too close to a highlight text would overlap it.
            if (highlighted && (Math.abs(hour * 4 - highlightStart) < 2 || Math.abs(hour * 4 - highlightEnd) < 2)) {
                return@forEachIndexed
            }
            canvas.drawText(text, textRight, y + centerShift, textPaint)
        }
        if (highlighted) {
            canvas.drawText(highlightStartText, textRight, quarterToY(highlightStart) + centerShift, highlightPaint)
            canvas.drawText(highlightEndText, textRight, quarterToY(highlightEnd) + centerShift, highlightPaint)
        }
        if (verticalLineShow) {
            val x = BlockViewUtils.getTimeColumnWidth().toFloat()
            canvas.drawLine(x, 0f, x, height.toFloat(), linePaint)
        }
    }
}
