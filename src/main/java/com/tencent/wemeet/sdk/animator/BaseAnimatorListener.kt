package com.tencent.wemeet.sdk.animator

import android.animation.Animator

/**
 * An animator listener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
open class BaseAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) = Unit
    override fun onAnimationEnd(animation: Animator?) = Unit
    override fun onAnimationCancel(animation: Animator?) = Unit
    override fun onAnimationRepeat(animation: Animator?) = Unit
}
