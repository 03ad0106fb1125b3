/*
 * Hands the end of the finishing animator set back to the owning RecordFinishAnimationListener by
 * running that owner's onFinish callback. It ignores start, cancel and repeat events.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.animation.Animator

class FinishAnimationListener(private val owner: RecordFinishAnimationListener) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // 调用RecordFinishAnimationListener中的回调
        owner.onFinish()
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
