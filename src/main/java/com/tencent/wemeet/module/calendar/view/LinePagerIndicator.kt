/*
 * Draws one rounded line near the bottom of the view to mark the current page of a pager split
 * into tabCnt equal-width slots. Callers forward pager scroll events to onPageScrolled. It moves
 * the line's left and right edges from the current slot toward the next one by positionOffset,
 * using separate start and end interpolators, stores the result in indicatorRect and invalidates.
 * onDraw then strokes a horizontal line through the middle of that rect. onPageSelected and
 * onPageScrollStateChanged only log.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogHelper

/**
 * 线性页面指示器
 */
@WemeetModule(name = "calendar")
class LinePagerIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** 底部边距 */
    private var bottomMargin = 0f

    /** 线条高度 */
    private var lineHeight = 0f

    /** X轴偏移量 */
    var xOffset = 0f

    /** 开始插值器 */
    var startInterpolator: Interpolator? = LinearInterpolator()
        set(value) {
            field = value
            // A null is replaced with a linear interpolator, so the !! in onPageScrolled cannot
            // throw.
            if (field == null) field = LinearInterpolator()
        }

    /** 结束插值器 */
    var endInterpolator: Interpolator? = LinearInterpolator()
        set(value) {
            field = value
            if (field == null) field = LinearInterpolator()
        }

    /** 画笔 */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 线条颜色 */
    var lineColor = Color.parseColor("#F66454")

    /** 指示器矩形 */
    private val indicatorRect = RectF()

    /**
     * The number of equal slots that the view's width is divided into.
     */
    var tabCnt = 2

    init {
        initPaint()
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        // 3dp in pixels, used both as the stroke width and as the height of the indicator rect.
        lineHeight = DensityUtil.dp2px(3).toFloat()
        paint.setStrokeWidth(lineHeight)
        paint.setStyle(Paint.Style.FILL)
    }

    override fun onDraw(canvas: Canvas) {
        // The line runs half a stroke below the rect's top, so the stroke, which is centred on the
        // path, fills the rect's band exactly. The round caps extend each end by half the stroke
        // width.
        canvas.drawLine(
            indicatorRect.left,
            indicatorRect.top + lineHeight / 2,
            indicatorRect.right,
            indicatorRect.top + lineHeight / 2,
            paint
        )
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        LogHelper.wtf("onPageScrolled $position $positionOffset  $positionOffsetPixels", "LinePagerIndicator.kt",
            "onPageScrolled", 53)
        // 没有可用的页时不计算，避免除以零
        if (tabCnt <= 0){
            return
        }
        // The color is reapplied on every scroll, so a change to lineColor shows from the next
        // scroll event.
        paint.setColor(lineColor)

        // 获取当前页和下一页的边界
        val currentTabBounds = getTabBounds(position)
        val nextTabBounds = getTabBounds(position + 1)

        // xOffset insets the left edge rightward and the right edge leftward, making the line
        // shorter than its slot.
        val leftStartX = currentTabBounds.left + xOffset
        val leftEndX = nextTabBounds.left + xOffset

        val rightStartX = currentTabBounds.right - xOffset
        val rightEndX = nextTabBounds.right - xOffset


        // Example: width 1000, tabCnt 2, xOffset 100, position 0, offset 0.5, linear
        // interpolation. Left = 100 + (600 − 100) × 0.5 = 350 and right = 400 + (900 − 400) × 0.5
        // = 650.
        indicatorRect.left = leftStartX + (leftEndX-leftStartX) * startInterpolator!!.getInterpolation(positionOffset)
        indicatorRect.right = rightStartX + (rightEndX-rightStartX) * endInterpolator!!.getInterpolation(positionOffset)

        // The band sits bottomMargin above the view's bottom edge and is lineHeight tall.
        indicatorRect.top = height - lineHeight - bottomMargin
        indicatorRect.bottom = height - bottomMargin

        LogHelper.wtf("indicator width ${indicatorRect.right - indicatorRect.left}", "LinePagerIndicator.kt",
            "onPageScrolled", 72)

        invalidate()
    }

    /**
     * 页面选中
     */
    fun onPageSelected(position: Int) {
        LogHelper.wtf("onPageSelected $position", "LinePagerIndicator.kt", "onPageSelected", 77)
    }

    /**
     * 页面滚动状态改变
     */
    fun onPageScrollStateChanged(state: Int) {
        LogHelper.wtf("onPageScrollStateChanged $state", "LinePagerIndicator.kt",
            "onPageScrollStateChanged", 80)
    }

    fun getTabBounds(position: Int) : PageBounds {
        // Uses integer division, so a width of 1001 with 2 tabs gives 500-pixel slots. The local
        // width shadows the view's width.
        val width = width/tabCnt
        return PageBounds(width*position,width*(position+1))
    }

    /**
     * Pixel range of one slot, with left inclusive and right equal to the next slot's left.
     */
    class PageBounds(val left:Int,  val right:Int)
}
