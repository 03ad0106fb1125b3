/*
 * Adapts a plain callback to Animator.AnimatorListener and runs it only from onAnimationEnd. On
 * Android, a cancelled animation still reaches onAnimationEnd, so the callback runs then too.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.animation.Animator

/**
 * 动画结束监听器
 * @param onEnd 动画结束时的回调函数
 */
class AnimationEndCallbackListener(private val onEnd: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
