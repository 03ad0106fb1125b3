/*
 * Per-frame listener that sets wvToolbarCopy's height to the animated Int and shifts wvToolbar
 * down by its own current height minus that value. The cast throws unless the animator produces
 * Int values.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.webview.WebViewContainer

internal class ToolbarCopyLayoutUpdater(
    private val container: WebViewContainer,
    private val activity: UIWebViewActivity
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Unlike ToolbarCopyHeightUpdater there is no clamp, and the toolbar's height is read
        // again each frame: height 120 with value 30 gives translationY 90, and value 120 gives 0.
        container.findCachedView(R.id.wvToolbarCopy).layoutParams.height =
            animation.animatedValue as Int
        // A changed layoutParams height takes effect only once a layout pass is requested.
        container.findCachedView(R.id.wvToolbarCopy).requestLayout()
        (container.findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY =
            ((container.findCachedView(R.id.wvToolbar) as ConstraintLayout).height - (animation.animatedValue as Int)).toFloat()
    }
}
