/*
 * Fills a single rectangle with an anti-aliased light color. setRect stores the rectangle and
 * invalidates so onDraw repaints it, and a null rectangle leaves the view blank.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 在指定区域绘制填充背景.
 */
@WemeetModule(name = "app")
internal class WMMonthCalendarMonthBgView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    private var rect: RectF? = null

    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // The color is set once here, and nothing in this class changes it.
        paint.color = Color.parseColor("#EFF1F8")
    }

    override fun onDraw(canvas: Canvas?) {
        rect?.let { canvas?.drawRect(it, paint) }
    }

    fun setRect(rect: RectF?) {
        this.rect = rect
        invalidate()
    }

}
