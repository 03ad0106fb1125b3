/*
 * Runs a slide-out animation for the panel and fade animations for the mask. Each calls its onEnd
 * callback from a small listener once the animation ends. All three use 300ms with LINEAR_EASE.
 * The fades return their started Animator so callers can cancel them.
 */
package com.tencent.wemeet.module.calendarevent.inputpanel

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.tencent.wemeet.sdk.util.BezierInterpolator

/**
 * 输入面板动画工具类，统一管理滑出和遮罩渐变动画。
 */
object InputPanelAnimator {

    /** 面板滑出到底部后执行 [onEnd] 回调 */
    fun slideOutToBottom(view: View, onEnd: () -> Unit) {
        // Slides from the laid-out position down by the view's current height, so the panel ends
        // just below where it sat. A view not yet measured has height 0 and does not move.
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, view.height.toFloat() * 1f)
        animator.duration = 300
        val set = AnimatorSet()
        // An interpolator set on the AnimatorSet applies to every child animator.
        set.interpolator = BezierInterpolator.LINEAR_EASE
        set.playTogether(animator)
        set.addListener(SlideEndListener(onEnd))
        set.start()
    }

    /** 渐变显示蒙层，结束后执行 [onEnd] 回调 */
    fun fadeIn(maskView: View, onEnd: () -> Unit = {}): Animator {
        // Starts from 0 regardless of the mask's current alpha.
        val animator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f)
        animator.interpolator = BezierInterpolator.LINEAR_EASE
        animator.duration = 300
        animator.addListener(FadeInEndListener(onEnd))
        animator.start()
        return animator
    }

    /** 渐变隐藏蒙层，结束后执行 [onEnd] 回调 */
    fun fadeOut(maskView: View, onEnd: () -> Unit = {}): Animator {
        // Starts from 1 regardless of the mask's current alpha.
        val animator = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f)
        animator.interpolator = BezierInterpolator.LINEAR_EASE
        animator.duration = 300
        animator.addListener(FadeOutEndListener(onEnd))
        animator.start()
        return animator
    }

    /**
     * On Android, cancelling an Animator also delivers onAnimationEnd after onAnimationCancel, so
     * onEnd runs on cancel as well.
     */
    private class SlideEndListener(private val onEnd: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) = onEnd()
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    private class FadeInEndListener(private val onEnd: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) = onEnd()
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    private class FadeOutEndListener(private val onEnd: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) = onEnd()
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }
}
