/*
 * Draws a set of sticker blocks across a day column. updateStickers replaces the whole StickerData
 * list and the highlighted and dimmed flags, then invalidates; onDraw draws the base view and then
 * each sticker through drawEventBg with its color and transparency. All stickers share the same
 * two flags, and each spans the full view height.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Day view sticker container
 */
@WemeetModule(name = "calendar")
class WMCalendarDayStickerContainerView constructor(
    context: Context, attrs: AttributeSet?
) : BaseDayEventView(context, attrs) {
    private var highlighted = false
    private var dimmed = false
    private val stickers = ArrayList<StickerData>()

    public fun updateStickers(list: List<StickerData>, highlighted: Boolean, dimmed: Boolean) {
        LogRouter.log(
            7, LogTag.DEFAULT.name, "updateStickers ${this}", null,
            "WMCalendarDayStickerContainerView.kt", "updateStickers", 28
        )
        // The list is replaced, not merged, so a call with an empty list removes every sticker.
        stickers.clear()
        stickers.addAll(list)
        this.highlighted = highlighted
        this.dimmed = dimmed
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        LogRouter.log(
            7, LogTag.DEFAULT.name, "onDraw ${this}", null,
            "WMCalendarDayStickerContainerView.kt", "onDraw", 37
        )
        super.onDraw(canvas)
        stickers.forEach {
            drawSticker(canvas, it)
        }
    }

    fun drawSticker(
        canvas: Canvas,
        data: StickerData
    ) {
        val rect = getStickerRect(data)
        LogRouter.log(
            7, LogTag.DEFAULT.name, "${rect} ${this}", null,
            "WMCalendarDayStickerContainerView.kt", "drawSticker", 76
        )
        drawEventBg(canvas, rect, data.stickerColor, data.stickerTransparency, highlighted, dimmed)
    }

    fun getStickerRect(item: StickerData): RectF {
        // stickerX and stickerWidth are scaled by the view width. At width 400, an x of 0.25 and a
        // width of 0.5 give 100 to 300, then each side is pulled in by 1dp.
        val left = item.stickerX * width
        val right = item.stickerWidth * width + left
        return RectF(
            (left + DensityUtil.dpToPx(1)).toFloat(),
            0f,
            (right - DensityUtil.dpToPx(1)).toFloat(),
            height.toFloat()
        )
    }

    /**
     * Empty override: touches on this view select nothing.
     */
    override fun handleTouchPoint(x: Float, y: Float) {
    }
}
