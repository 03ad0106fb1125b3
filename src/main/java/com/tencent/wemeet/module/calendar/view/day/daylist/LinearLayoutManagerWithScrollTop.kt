/*
 * A LinearLayoutManager whose smooth scrolls bring the target item to the top of the list area and
 * then shift it by a fixed pixel offset. Each smoothScrollToPosition call builds a new
 * ScrollTopSmoothScroller, which snaps to the start and adds the offset to the computed distance.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import android.content.Context
import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义的LinearLayoutManager使相应的RecyclerView能够更进一步的控制视图滚动.
 * @param context context
 * @param scrollOffset 细粒度的滚动距离偏移,用于实现在原有的滚动基础上添加一些偏差,来达到更加精准的视图移动效果
 */
internal class LinearLayoutManagerWithScrollTop(context: Context, private val scrollOffset: Int) :
    LinearLayoutManager(context, null, 0, 0) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val context = recyclerView.context
        val scroller: LinearSmoothScroller = ScrollTopSmoothScroller(context, scrollOffset)
        scroller.setTargetPosition(position)

        startSmoothScroll(scroller)
    }

    /**
     * 重载LinearSmoothScroller方法,实现自己的ScrollTopSmoothScroller
     */
    inner class ScrollTopSmoothScroller(private val context: Context, private val offset: Int) : LinearSmoothScroller(context) {
        /**
         * Supplies the scroll direction from the outer layout manager while the target item is not
         * yet laid out.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@LinearLayoutManagerWithScrollTop.computeScrollVectorForPosition(targetPosition)
        }

        override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
            // A positive offset stops the item that many pixels below the top. Example: with the
            // item top at 300 and the list top at 0, the base result is -300. With offset 20 it
            // becomes -280, and the item settles at 20.
            return super.calculateDyToMakeVisible(view, snapPreference) + offset
        }

        override fun getVerticalSnapPreference(): Int {
            // -1代表滚动之后会将目标View置于视窗最顶端位置
            return SNAP_TO_START
        }
    }

}
