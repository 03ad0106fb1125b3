/*
 * Turns raw touches on a ConstraintLayout into drag, tap, long-press and end-of-gesture callbacks
 * for a single GestureListener. Each event goes first to a lazily built GestureDetector, which
 * reports taps and long presses. It then goes to a small state machine over downX, downY,
 * dragging, longPressed and touching, which computes drag deltas. A copy of the latest event is
 * kept so that losing window focus can replay it as ACTION_CANCEL and close the gesture.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 自定义布局，处理拖拽、单击和长按的多个手势监听。
 */
@WemeetModule(name = "calendar_event")
class MultiGestureDetectLayout(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private var gestureListener: GestureListener? = null

    /**
     * The reference point for drag deltas: the down position at first, then the position of the
     * last reported move.
     */
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var longPressed = false
    /**
     * Set only by ACTION_DOWN; moves and ups that arrive without it are ignored, which also stops
     * a second onGestureEnd when a cancel follows an up.
     */
    private var touching = false

    private val gestureDetectorLazy = lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent?) {
                longPressed = true
                gestureListener?.onLongPressAt(e?.x ?: 0f, e?.y ?: 0f)
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                gestureListener?.onSingleTap()
                return true
            }
        })
    }

    private var touchSlop: Int

    private var lastEvent: MotionEvent? = null

    init {
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }


    interface GestureListener {
        fun onDrag(dx: Float, dy: Float, x: Float, y: Float)
        fun onSingleTap()
        fun onLongPressAt(x: Float, y: Float)
        fun onGestureEnd(longPressed: Boolean)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The previous copy is recycled before a new one is kept, so at most one copy is held.
        lastEvent?.recycle()
        lastEvent = event?.let { MotionEvent.obtain(it) }
        // The detector sees the event first, so on an up onSingleTap fires before onGestureEnd.
        getGestureDetector().onTouchEvent(event)
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = it.x
                    downY = it.y
                    touching = true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!touching) {
                        return true
                    }
                    val currentX = it.x
                    val currentY = it.y
                    // Deltas are down minus current, so a finger moving left or up gives positive
                    // values.
                    var dx = downX - currentX
                    var dy = downY - currentY

                    if (!dragging && (kotlin.math.abs(dx) > touchSlop || kotlin.math.abs(dy) > touchSlop)) {
                        dragging = true
                        // On first crossing the slop, the slop is subtracted on each axis that
                        // crossed it, so the first drag does not jump. Example: slop 8, downX 100
                        // and x 88 give dx 12, reported as 4.
                        if (kotlin.math.abs(dx) > touchSlop) dx -= if (dx > 0) touchSlop.toFloat() else -(touchSlop.toFloat())
                        if (kotlin.math.abs(dy) > touchSlop) dy -= if (dy > 0) touchSlop.toFloat() else -(touchSlop.toFloat())
                    }
                    if (dragging) {
                        // 拖拽回调
                        if (dx != 0f || dy != 0f) {
                            gestureListener?.onDrag(dx, dy, currentX, currentY)
                        }
                        // Moving the reference point makes each later delta relative to the
                        // previous move.
                        downX = currentX
                        downY = currentY
                    }
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (!touching) {
                        return true
                    }
                    // 释放所有状态
                    gestureListener?.onGestureEnd(longPressed)
                    dragging = false
                    downX = 0f
                    downY = 0f
                    longPressed = false
                    touching = false
                }
            }
        }

        // Returning true for every event, including the down, keeps the rest of the gesture coming
        // to this view.
        return true
    }

    // 窗口失去焦点时，以 ACTION_CANCEL 结束当前手势
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!hasWindowFocus) {
            lastEvent?.let { event ->
                val cancelEvent = MotionEvent.obtain(event)
                cancelEvent.action = MotionEvent.ACTION_CANCEL
                // The synthetic cancel takes the same path, so the detector also sees
                // ACTION_CANCEL and the listener gets onGestureEnd.
                onTouchEvent(cancelEvent)
                cancelEvent.recycle()
            }
        }
    }

    fun setGestureListener(gestureListener: GestureListener) {
        this.gestureListener = gestureListener
    }

    private fun getGestureDetector(): GestureDetector = gestureDetectorLazy.value
}
