/*
 * Turns an animator's end event into one callback. onAnimationEnd runs onPanelShown, and the
 * start, repeat and cancel events do nothing.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.animation.Animator

class ShowAnimatorListener(val onPanelShown: () -> kotlin.Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        onPanelShown()
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }

}
