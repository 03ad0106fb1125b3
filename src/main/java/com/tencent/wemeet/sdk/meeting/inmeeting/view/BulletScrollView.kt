/*
 * A scroll view that uses the drag direction to decide whether to consume a touch. It records the
 * down point, and for each later move or up it reports the event handled only when the movement is
 * not mostly horizontal.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.abs

@WemeetModule(name = "app")
class BulletScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private var downX = 0f
    private var downY = 0f

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return false
        val x = ev.x
        val y = ev.y
        // Only actions other than down, move and up reach ScrollView's own touch handling.
        // Example: dx=30, dy=10 is horizontal, so this returns false; dx=dy=10 fails the strict
        // test, so it returns true.
        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                performClick()
                false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - downX
                val dy = y - downY
                !isHorizontalSwipe(dx, dy)
            }
            MotionEvent.ACTION_UP -> {
                val dx = x - downX
                val dy = y - downY
                !isHorizontalSwipe(dx, dy)
            }
            else -> super.onTouchEvent(ev)
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun isHorizontalSwipe(dx: Float, dy: Float): Boolean {
        return abs(dx) > abs(dy)
    }

    override fun getBottomFadingEdgeStrength(): Float {
        return 0.0f
    }
}
