/*
 * Supplies the pixel sizes, text sizes and height ratios used to lay out event blocks. Sizes are
 * converted from dp once, when the companion initializes. The four row ratios are lazy: each
 * measures a Paint's font metrics on first read and divides by the 50dp block height, and the
 * stacked ratios add a second row to the body or title ratio. cachedUnit is shared mutable state
 * that is filled from the screen width on first use. isSameList compares event lists without
 * regard to order.
 */
package com.tencent.wemeet.module.calendar.view.widget.eventblock

import android.content.Context
import android.graphics.Paint
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ScreenUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class BlockViewUtils {
    companion object {
        private val minBlockHeight = DensityUtil.dp2px(54)
        private val blockHeight = DensityUtil.dp2px(50)
        /**
         * Zero means the value has not been computed yet; getCachedUnit fills it in.
         */
        private var cachedUnit = 0.0
        private val paddingLarge = DensityUtil.dp2px(12)
        private val paddingSmall = DensityUtil.dp2px(10)
        private val strokeWidth = DensityUtil.dp2px(2)
        private val cornerRadius = DensityUtil.dp2px(8)
        private val iconSize = DensityUtil.dp2px(18)
        private val iconMargin = DensityUtil.dp2px(19)
        private val timeColumnWidth = DensityUtil.dp2px(61)
        private var titleTextSize = DensityUtil.dp2pxFloat(12.0f)
        private var bodyTextSize = DensityUtil.dp2pxFloat(13.0f)
        private val smallTextSize = DensityUtil.dp2pxFloat(10.0f)
        private val captionTextSize = DensityUtil.dp2pxFloat(11.5f)

        /**
         * Body text row height as a fraction of block height; for example, a 51px row over a 150px
         * block gives 0.34.
         */
        private val bodyRowRatio = lazy {
            val paint = Paint()
            paint.textSize = Companion.getBodyTextSize()
            Companion.getTextRowHeight(paint).toDouble() / Companion.getBlockHeight()
        }

        private val titleRowRatio = lazy {
            val paint = Paint()
            paint.textSize = Companion.getTitleTextSize()
            Companion.getTextRowHeight(paint).toDouble() / Companion.getBlockHeight()
        }

        private val bodyRowStackedRatio = lazy {
            Companion.getBodyRowRatio() +
                Companion.getTextRowHeight(Paint().apply {
                    textSize = Companion.getCaptionTextSize()
                }).toDouble() / Companion.getBlockHeight()
        }

        private val captionRowStackedRatio = lazy {
            Companion.getTitleRowRatio() +
                Companion.getTextRowHeight(Paint().apply {
                    textSize = Companion.getSmallTextSize()
                }).toDouble() / Companion.getBlockHeight()
        }

        fun getMinBlockHeight() = BlockViewUtils.minBlockHeight

        /**
         * Ratio of 8dp to the screen width left after 80dp of margins; at density 3 on a 1080px
         * screen this is 24 / (1080 - 207 - 33) = 24 / 840 ≈ 0.029.
         */
        fun getColumnWidthRatio(context: Context): Double {
            val itemWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(69) - DensityUtil.dp2px(11)
            return DensityUtil.dp2px(8).toDouble() / itemWidth
        }

        fun getSpacingRatio(context: Context): Double {
            val spacing = DensityUtil.dp2px(8)
            val unit = getCachedUnit(context)
            return spacing / unit
        }

        // Computed once from the screen width and reused afterwards
        fun getCachedUnit(context: Context): Double {
            // The screen width is read only on the first call, so later size changes do not update
            // the unit; at density 3 on a 1080px screen it is (1080 - 162) / 3.2 = 286.875.
            if (cachedUnit <= 0.0) {
                cachedUnit = (ScreenUtils.getScreenWidth(context) - getMinBlockHeight()) / 3.2
            }
            return cachedUnit
        }

        fun getBlockHeight() = BlockViewUtils.blockHeight

        fun getPaddingLarge() = BlockViewUtils.paddingLarge

        fun getPaddingSmall() = BlockViewUtils.paddingSmall

        fun getStrokeWidth() = BlockViewUtils.strokeWidth

        fun getCornerRadius() = BlockViewUtils.cornerRadius

        fun getIconSize() = BlockViewUtils.iconSize

        fun getIconMargin() = BlockViewUtils.iconMargin

        fun getTimeColumnWidth() = BlockViewUtils.timeColumnWidth

        fun getTitleTextSize() = BlockViewUtils.titleTextSize

        fun getBodyTextSize() = BlockViewUtils.bodyTextSize

        fun getSmallTextSize() = BlockViewUtils.smallTextSize

        fun getCaptionTextSize() = BlockViewUtils.captionTextSize

        // Falls back to 20dp when the font metrics give no height
        fun getTextRowHeight(paint: Paint): Float {
            // Top to bottom covers the font's full extent, not just ascent plus descent.
            val textHeight = paint.fontMetrics.let { it.bottom - it.top }
            val logTag = LogTag.defaultTag()
            LogRouter.log(6, logTag.tagName(), "getTextRowHeight $textHeight", null, "BlockViewUtils.kt", "getTextRowHeight", 111)
            return if (textHeight == 0f) DensityUtil.dp2px(20).toFloat() else textHeight
        }

        fun getBodyRowRatio() = bodyRowRatio.value

        fun getTitleRowRatio() = titleRowRatio.value

        fun getBodyRowStackedRatio() = bodyRowStackedRatio.value

        fun getCaptionRowStackedRatio() = captionRowStackedRatio.value

        fun isSameList(
            oldList: List<EventItem>,
            newList: List<EventItem>
        ): Boolean {
            if (oldList.size != newList.size) return false
            var found = false
            // The sizes already match here, so two empty lists count as equal.
            if (oldList.isEmpty() && newList.isEmpty()) return true
            // Order is ignored: each old item only needs an equals match somewhere in newList, so
            // [a, b] and [b, a] count as the same.
            oldList.forEach { old ->
                newList.forEach event@{
                    if (it == old) {
                        found = true
                        // This labelled return only ends the current lambda call; the inner
                        // forEach still visits the rest of newList, and found stays true.
                        return@event
                    }
                }
                if (!found) {
                    // A non-local return from the inline forEach ends isSameList as soon as one
                    // old item has no match.
                    return false
                }
                // Reset so that the next old item must find its own match.
                found = false
            }
            return true
        }
    }
}
