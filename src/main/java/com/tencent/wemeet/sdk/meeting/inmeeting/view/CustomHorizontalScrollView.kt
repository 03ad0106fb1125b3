/*
 * A horizontal scroll view that passes each new horizontal scroll offset to a single listener. It
 * also keeps an autoSmooth flag that callers set and read, and this class only ever clears it.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class CustomHorizontalScrollView(context: Context, attrs: AttributeSet) :
    HorizontalScrollView(context, attrs) {

    private var autoSmooth = false

    private var scrollListener: OnScrollChangeListener? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action) {
            // Any down or move touch clears the flag, so a user drag ends the auto state until a
            // caller sets it again. The event still goes on to the normal scroll handling.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> autoSmooth = false
        }
        return super.onTouchEvent(ev)
    }

    interface OnScrollChangeListener {
        fun onScrollChanged(scrollX: Int)
    }

    fun setAutoSmooth(autoSmooth: Boolean) {
        this.autoSmooth = autoSmooth
    }

    fun isAutoSmooth(): Boolean {
        return autoSmooth
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        scrollListener = listener
    }
}
