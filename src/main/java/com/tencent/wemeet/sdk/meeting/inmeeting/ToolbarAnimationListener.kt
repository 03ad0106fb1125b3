/*
 * Tracks one toolbar animation through the activity's flags: start sets toolbarHideAnimating,
 * cancel and end clear it, and end also sets toolbarShown to true.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.animation.Animator
import com.tencent.wemeet.sdk.webview.WebViewContainer

class ToolbarAnimationListener(
    private val container: WebViewContainer,
    private val offset: Int,
    private val activity: UIWebViewActivity
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
        //no-op
    }

    /**
     * Android's Animator calls onAnimationEnd after onAnimationCancel as well, so a canceled run
     * also reaches this and sets toolbarShown.
     */
    override fun onAnimationEnd(animation: Animator?) {
        activity.toolbarHideAnimating = false
        activity.toolbarShown = true
    }

    override fun onAnimationCancel(animation: Animator?) {
        activity.toolbarHideAnimating = false
    }

    override fun onAnimationStart(animation: Animator?) {
        activity.toolbarHideAnimating = true
    }
}
