/*
 * Wraps a ViewPager so swipe paging can be turned off while child pages still get touches;
 * setScroll sets the flag that both touch hooks check.
 */
package com.tencent.wemeet.sdk.uikit.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * @description 可禁止滑动的ViewPager
 */
class NoScrollViewPager constructor(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Starts false, so swiping stays off until setScroll(true); while off, onTouchEvent returns
     * true without paging, consuming events that reach the pager.
     */
    private var scrollEnabled = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = when {
        this.scrollEnabled -> super.onInterceptTouchEvent(ev)
        // 不拦截点击事件
        else -> false
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean = when {
        this.scrollEnabled -> super.onTouchEvent(ev)
        // 消耗点击事件
        else -> true
    }

    fun setScroll(scroll: Boolean) {
        this.scrollEnabled = scroll
    }
}
