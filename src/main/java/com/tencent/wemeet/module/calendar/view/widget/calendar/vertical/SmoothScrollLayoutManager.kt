/*
 * Replaces the default smooth scroll with a custom LinearSmoothScroller. The scroller asks the
 * layout manager which way the target lies, moves at a speed based on screen density and stops
 * with the target row aligned to the top edge.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar.vertical

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 支持 SmoothScroll 的 LinearLayoutManager
 * smoothScrollToPosition 使用基于 LinearSmoothScroller 实现的 SmoothScroller
 *
 */
class SmoothScrollLayoutManager constructor(context: Context) : LinearLayoutManager(context, null, 0, 0) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        // A new scroller is built for each call because a SmoothScroller runs only once.
        val scroller = SmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    inner class SmoothScroller(private val context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@SmoothScrollLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        /**
         * SNAP_TO_START makes the scroll end with the target item's top at the list's top,
         * whichever direction it came from.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        /**
         * Milliseconds per pixel. At 400 dpi this gives 0.25 ms per pixel, so 1000 pixels take
         * about 250 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // 恒定滚动速度，与像素密度相关
            return 100f / displayMetrics.densityDpi
        }
    }
}
