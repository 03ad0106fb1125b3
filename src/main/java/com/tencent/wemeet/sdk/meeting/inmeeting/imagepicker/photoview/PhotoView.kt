/*
 * Reports a single confirmed tap on the image to the listener given to setOnViewTapListener. A
 * GestureDetector sees every touch event before the image view's own handling does.
 * onSingleTapConfirmed fires only once the double-tap timeout passes with no second tap, so a
 * double tap is never reported as a tap.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * The image view of the image previews; a single tap reaches the OnViewTapListener.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var viewTapListener: OnViewTapListener? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on the down event makes onTouchEvent claim the gesture, so the view keeps
        // getting the rest of it; without this, no tap could be confirmed.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewTapListener?.onViewTap(this@PhotoView, e.x, e.y)
            // The tap counts as consumed only when a listener received it.
            return viewTapListener != null
        }
    })

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        viewTapListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the detector consumes an event, the base image view does not see it at all. Because
        // onDown returns true, every down event ends here.
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }
}
