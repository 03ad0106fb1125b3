/*
 * A LinearLayoutManager whose smooth scrolls use its own scroller. That scroller centres the
 * target item in the container and moves at a fixed time per pixel scaled by screen density. Each
 * smoothScrollToPosition call builds a new SpeedScroller and ignores the state argument.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class LinearLayoutManagerWithScrollSpeed(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var smoothScrollEnabled = true

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = SpeedScroller(recyclerView.context )
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * Vertical scrolling is allowed only while smoothScrollEnabled is true and the base manager
     * allows it.
     */
    override fun canScrollVertically() = smoothScrollEnabled && super.canScrollVertically()

    /**
     * calculateSpeedPerPixel returns 150 / densityDpi milliseconds per pixel. At 300 dpi that is
     * 0.5 ms, so a 1000-pixel scroll takes about 500 ms.
     */
    inner class SpeedScroller(private val context: Context) : LinearSmoothScroller(context) {
        // Delegates to the outer manager, so the scroll direction follows its orientation and
        // reverseLayout.
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
            this@LinearLayoutManagerWithScrollSpeed.computeScrollVectorForPosition(targetPosition)

        // 让目标项的中心与容器中心对齐
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Ignores snapPreference. Example: a box of 0..1000 has centre 500 and a view at
            // 800..900 has centre 850, giving −350, which moves the view 350 pixels toward the
            // start.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }

        //控制滑动速度
        override protected fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            150f / displayMetrics.densityDpi
    }
}
