/*
 * Draws the stickers for a day as columns that fill the view's full height. When any sticker is
 * present, a container block is first painted across the area from the event left margin using the
 * current highlight and selection flags. Each sticker then gets a white backing and its own
 * coloured content within its column. updateStickers replaces the list and flags and requests a
 * redraw, and taps are ignored.
 */
package com.tencent.wemeet.module.calendar.view.widget.dayview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogManager

/**
 * 便签容器
 * */
@WemeetModule(name = "calendar")
class WMCalendarDayStickerContainerView : BaseDayEventView {
    private var isHighlighted = false
    private var isSelected = false
    private var stickers = ArrayList<StickerItem>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Computed on the first draw from the width and height at that time, then reused on every
     * later draw.
     */
    var myRectF: RectF? = null

    fun updateStickers(list: List<StickerItem>, highlighted: Boolean, selected: Boolean) {
        LogManager.logManager.v("updateStickers $this")
        stickers.clear()
        stickers.addAll(list)
        isHighlighted = highlighted
        isSelected = selected
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        LogManager.logManager.v("onDraw $this")
        super.onDraw(canvas)
        if (myRectF == null) {
            myRectF = RectF(
                MARGIN_LEFT_OF_EVENT.toFloat(),
                0f,
                width.toFloat(),
                height.toFloat()
            )
        }

        if (stickers.isNotEmpty()) {
            // Drawn with a fixed colour and full alpha before any sticker, so the stickers paint
            // on top of it.
            drawStickerContent(canvas!!, myRectF!!, 0xF2F4FC, 255, isHighlighted, isSelected)
        }

        stickers.forEach {
            drawSticker(canvas!!, it)
        }


    }

    /**
     * 白色背景，遮盖容器下方的内容
     * */
    private fun drawContainerBackground(canvas: Canvas, rectF: RectF) {
        // New Paint on each call; the white shapes hide whatever was painted under the sticker's
        // area before its content is drawn.
        val paint = Paint()
        paint.color = getColor(android.R.color.white)
        paint.alpha = 255

        canvas.drawRoundRect(
            rectF,
            CORNER_RADIUS, CORNER_RADIUS, paint
        )

        // Rounded white strip two WIDTH_OF_EVENT_COLOR wide along the left edge.
        canvas.drawRoundRect(
            rectF.left,
            rectF.top,
            rectF.left + WIDTH_OF_EVENT_COLOR * 2,
            rectF.bottom,
            CORNER_RADIUS,
            CORNER_RADIUS,
            paint
        )

        canvas.drawRect(
            rectF.left + WIDTH_OF_EVENT_COLOR,
            rectF.top,
            rectF.left + WIDTH_OF_EVENT_COLOR * 2,
            rectF.bottom,
            paint
        )

        canvas.drawRect(
            rectF.left + WIDTH_OF_EVENT_COLOR,
            rectF.top,
            rectF.left + WIDTH_OF_EVENT_COLOR * 2,
            rectF.bottom,
            paint
        )
    }

    internal fun drawSticker(
        canvas: Canvas,
        data: StickerItem
    ) {
        val rect = getStickerRect(data)
        LogManager.logManager.v("${rect.toString()} $this")
        drawContainerBackground(canvas, rect)
        // 背景
        drawStickerContent(
            canvas, rect, data.color, data.alpha, isHighlighted, isSelected
        )
    }

    /**
     * Horizontal maths matches getEventRect, but every sticker spans from 0 to the view's full
     * height.
     */
    fun getStickerRect(
        stickerItem: StickerItem,
    ): RectF {
        // 实际宽度
        val eventWidth = width.toDouble() - MARGIN_LEFT_OF_EVENT - MARGIN_RIGHT_OF_EVENT
        // 实际左
        val left = MARGIN_LEFT_OF_EVENT + stickerItem.leftRatio * eventWidth
        // 实际右
        var right = left + stickerItem.widthRatio * eventWidth
        // 不占满整行时，右侧留4dp间隔
        if (right != left + eventWidth) {
            // Any column not spanning the full width, for example widthRatio 0.5, loses 4dp on its
            // right.
            right -= DensityUtil.dp(4)
        }
        // 顶部，底部坐标
        return RectF(
            Rect(
                left.toInt(),
                0,
                right.toInt(),
                height
            )
        )
    }

    override fun handleClick(x: Float, y: Float) {

    }

}
