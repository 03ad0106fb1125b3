/*
 * Plays a fade-and-scale entrance or exit on a view and calls a callback when it finishes. show
 * and hide each create a new StarAnimator and run one AnimatorSet that animates alpha, scaleX and
 * scaleY together over 300 ms. Each instance keeps the sets it started in animators, so starting
 * another one first cancels them.
 */
package com.tencent.wemeet.sdk.star

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator

class StarAnimator {
    /**
     * Sets started by this instance and not yet cancelled; cancelAll empties it.
     */
    private val animators = mutableListOf<Animator>()

    private fun cancelAll() {
        animators.forEach {
            it.cancel()
        }
        animators.clear()
    }

    private fun playShowAnimation(view: View, end: () -> Unit) {
        cancelAll()
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f)

        AnimatorSet().apply {
            duration = 300
            // The anticipate-overshoot curve first pulls the scale back below 0.8, then goes past
            // 1 before settling on 1, which gives a bounce.
            interpolator = AnticipateOvershootInterpolator()
            playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Android also reaches onAnimationEnd after a cancel, so end runs both when the
                // set is cancelled and when it completes.
                override fun onAnimationEnd(animation: Animator) {
                    end()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }.also {
            animators.add(it)
        }
    }

    private fun playHideAnimation(view: View, end: () -> Unit) {
        cancelAll()

        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f)

        AnimatorSet().apply {
            // No interpolator is set here, so the exit keeps the child animators' default easing
            // rather than the bounce of the show animation.
            duration = 300
            playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    end()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }.also {
            animators.add(it)
        }
    }

    companion object {
        /**
         * 显示
         */
        fun show(targetView: View, end: () -> Unit) {
            StarAnimator().playShowAnimation(targetView, end)
        }

        fun hide(targetView: View, end: () -> Unit) {
            StarAnimator().playHideAnimation(targetView, end)
        }
    }
}
