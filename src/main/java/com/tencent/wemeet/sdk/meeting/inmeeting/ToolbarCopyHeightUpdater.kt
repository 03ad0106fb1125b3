/*
 * Per-frame listener that sizes wvToolbarCopy to the animated value and moves wvToolbar by offset
 * minus that value, so translation reaches 0 as the value reaches offset. The cast throws unless
 * the animator produces Int values.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.webview.WebViewContainer

internal class ToolbarCopyHeightUpdater(
    private val container: WebViewContainer,
    private val offset: Int,
    private val activity: UIWebViewActivity
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Only the height is clamped at 0, not the translation: with offset 100 and value -20,
        // height becomes 0 and translationY 120.
        val value = Math.max(0, animation.animatedValue as Int)
        container.findCachedView(R.id.wvToolbarCopy).layoutParams.height = value
        container.findCachedView(R.id.wvToolbarCopy).requestLayout()
        (container.findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY = (offset - (animation.animatedValue as Int)).toFloat()
    }
}
