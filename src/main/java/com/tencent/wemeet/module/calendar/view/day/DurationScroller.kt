package com.tencent.wemeet.module.calendar.view.day

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * The scroller a day pager puts in place of its own, so that a page switch takes the duration set
 * here rather than the pager's default.
 */
class DurationScroller(context: Context, interpolator: Interpolator?) : Scroller(context, interpolator) {
    private var scrollDuration = 250

    fun setDuration(duration: Int) {
        scrollDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
