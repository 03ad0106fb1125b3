/*
 * Adapts a ValueAnimator update listener to a nullable callback that receives each frame's
 * animated fraction.
 */
package com.tencent.wemeet.module.calendar.view

import android.animation.ValueAnimator

internal class FractionUpdateListener(private val onUpdate: ((fraction: Float) -> Unit)?) :
        ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        onUpdate?.invoke(fraction)
    }
}
