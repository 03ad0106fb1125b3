/*
 * Fills one rectangle in a fixed light colour as a highlight background. setHighlightRect replaces
 * the rectangle and redraws, and null leaves nothing drawn.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class WMMonthCalendarMonthBgView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint()
    private var highlightRect: RectF? = null

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#EFF1F8")
    }

    /**
     * Nothing else is drawn, so without a rectangle the view shows only its own background.
     */
    override fun onDraw(canvas: Canvas?) {
        highlightRect?.let {
            canvas?.drawRect(it, paint)
        }
    }

    fun setHighlightRect(rect: RectF?) {
        highlightRect = rect
        invalidate()
    }
}
