package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A list row whose content slides left to show a menu behind it (the delete button, say). The
 * first child is the menu, pinned to the right; the last child is the content that covers it.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnable = true
    private var downX = 0f
    private var startOffset = 0f
    private var dragging = false

    private val menuWidth: Int
        get() = if (childCount > 1) getChildAt(0).width else 0

    private val content
        get() = getChildAt(childCount - 1)

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) resetMenu()
    }

    /**
     * Slides the content back over the menu.
     */
    fun closeMenu() {
        content?.animate()?.translationX(0f)?.setDuration(150)?.start()
    }

    /**
     * Puts the content back at once, without the slide.
     */
    fun resetMenu() {
        content?.animate()?.cancel()
        content?.translationX = 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable || childCount < 2) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startOffset = content.translationX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnable || childCount < 2) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                content.translationX = (startOffset + event.x - downX).coerceIn(-menuWidth.toFloat(), 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A row dragged past half the menu stays open.
                val open = -content.translationX > menuWidth / 2f
                content.animate().translationX(if (open) -menuWidth.toFloat() else 0f).setDuration(150).start()
                dragging = false
            }
        }
        return true
    }
}
