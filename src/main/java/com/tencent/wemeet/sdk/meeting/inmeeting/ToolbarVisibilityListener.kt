package com.tencent.wemeet.sdk.meeting.inmeeting

import android.animation.Animator
import com.tencent.wemeet.sdk.webview.WebViewContainer

/**
 * Show counterpart of ToolbarAnimationListener: only a finished run clears toolbarShown, and a
 * cancel leaves it set.
 */
class ToolbarVisibilityListener(
    private val container: WebViewContainer,
    private val activity: UIWebViewActivity
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
        //no-op
    }

    override fun onAnimationEnd(animation: Animator?) {
        activity.toolbarShowAnimating = false
        activity.toolbarShown = false
    }

    override fun onAnimationCancel(animation: Animator?) {
        activity.toolbarShowAnimating = false
    }

    override fun onAnimationStart(animation: Animator?) {
        activity.toolbarShowAnimating = true
    }
}
