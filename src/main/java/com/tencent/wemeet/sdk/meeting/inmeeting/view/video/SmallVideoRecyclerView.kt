package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

/**
 * The small videos over the speaker's big view. The list can be dragged up and down
 * ([isMoved] once it was); a tap on it (not a drag) goes to the click listener.
 */
class SmallVideoRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        /** The list's top offset in portrait, below the top bar (kept by the speaker view). */
        var topOffset = 0
    }

    /** Whether the user dragged the list away from its place. */
    var isMoved = false

    private var clickListener: View.OnClickListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false

    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            downY = e.rawY
            startTranslation = translationY
            dragging = false
        }
        // Every touch is handled here: a tap clicks, a vertical move drags the list.
        return true
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = e.rawY
                startTranslation = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = e.rawY - downY
                if (dragging || Math.abs(dy) > touchSlop) {
                    dragging = true
                    isMoved = true
                    translationY = startTranslation + dy
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!dragging) {
                    clickListener?.onClick(this)
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}
