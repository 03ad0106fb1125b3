/*
 * An edit text that applies the fontWeight and justifyAlign attributes like the other WCA views
 * and can keep a parent from intercepting touches while it has focus.
 */
package com.tencent.wemeet.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText

open class WCAEdittextView(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs) {
    init {
        context.obtainStyledAttributes(attrs, R.styleable.WCAEdittextView).apply {
            setFontWeight(this@WCAEdittextView, getInt(R.styleable.WCAEdittextView_fontWeight, 400))
            setJustifyAlign(this@WCAEdittextView, getBoolean(R.styleable.WCAEdittextView_justifyAlign, false))
            recycle()
        }
    }

    fun setParentInterceptor(viewGroup: ViewGroup) {
        setOnTouchListener(TouchListener(viewGroup))
    }

    private class TouchListener(private val viewGroup: ViewGroup) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Each touch on the focused field asks viewGroup not to intercept, so a scrolling
            // parent does not take the gesture. Only ACTION_SCROLL is consumed; other events
            // return false so the edit text still handles them. When the field has no focus,
            // nothing changes.
            if (v.hasFocus()) {
                viewGroup.requestDisallowInterceptTouchEvent(true)
                return when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        viewGroup.requestDisallowInterceptTouchEvent(true)
                        true
                    }

                    else -> {
                        false
                    }
                }
            }
            return false
        }
    }

}
