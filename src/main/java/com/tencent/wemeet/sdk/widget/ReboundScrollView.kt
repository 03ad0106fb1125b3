/*
 * Takes over move events only while the scroll position sits at the top or bottom and the drag
 * heads past it or the content is already offset; the offset is the first child's translationY,
 * never the scroll position. Every other event, and every event while there is no child, goes to
 * ScrollView. lastY and pulling carry state between the events of one gesture and are reset on
 * each down.
 */
package com.tencent.wemeet.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

/**
 * A ScrollView whose content follows the finger by half the distance when pulled past the top
 * or bottom edge, and springs back when released.
 */
class ReboundScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private var lastY = 0f
    private var pulling = false

    private val content: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private fun atTop() = scrollY == 0

    /**
     * With no child there is nothing to scroll, so it counts as the bottom. A child 1000 tall in a
     * view 400 tall reaches the bottom from scrollY 600.
     */
    private fun atBottom(): Boolean {
        val child = content ?: return true
        return scrollY + height >= child.height
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val child = content ?: return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - lastY
                lastY = ev.y
                // Past an edge the content is moved instead of scrolled, by half the drag.
                if ((atTop() && (dy > 0 || child.translationY > 0)) ||
                    (atBottom() && (dy < 0 || child.translationY < 0))
                ) {
                    val next = child.translationY + dy / 2
                    if (pulling || next != 0f) {
                        pulling = next != 0f
                        // The offset stops at zero instead of crossing to the other edge: at 10
                        // with a drag of -30, next is -5 and becomes 0.
                        child.translationY = if (child.translationY > 0) next.coerceAtLeast(0f)
                        else if (child.translationY < 0) next.coerceAtMost(0f) else next
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (child.translationY != 0f) {
                    child.animate().translationY(0f).setDuration(REBOUND_DURATION).start()
                    pulling = false
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    companion object {
        private const val REBOUND_DURATION = 300L
    }
}
