/*
 * Layout that tells onMaskTouchListener about each touch-down it receives but never claims the
 * touch.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class TipsTouchMaskView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var onMaskTouchListener: (() -> Unit)? = null
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        super.onTouchEvent(ev)
        // Only ACTION_DOWN fires the listener, so one gesture fires it at most once.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            onMaskTouchListener?.invoke()
        }
        // Returning false leaves the event unconsumed, so this view gets no later events of the
        // gesture and the touch can reach views beneath it.
        return false
    }
}
