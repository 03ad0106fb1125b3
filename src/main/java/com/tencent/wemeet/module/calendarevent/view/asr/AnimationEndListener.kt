/*
 * Turns a no-argument callback into an Animator.AnimatorListener. Only the end event runs it, and
 * Android also delivers that event after a cancel.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.animation.Animator

/**
 * 动画监听器
 */
class AnimationEndListener(private val onEnd: () -> Unit): Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
