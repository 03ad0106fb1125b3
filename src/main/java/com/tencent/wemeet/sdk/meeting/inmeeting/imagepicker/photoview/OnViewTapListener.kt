package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview

import android.view.View

/**
 * A single tap on a PhotoView, at (x, y) in the view.
 */
interface OnViewTapListener {
    fun onViewTap(view: View?, x: Float, y: Float)
}
