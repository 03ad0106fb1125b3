/*
 * Builds a one-shot flash effect that animates a view's alpha through six steps played back to
 * back.
 */
package com.tencent.wemeet.module.calendar.view.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class FlashAnimations {

    companion object Factory {

        fun createFlashAnimator(v: View): Animator {
            val first = ObjectAnimator.ofFloat(v, "alpha", 0F, 0.6F).apply {
                duration = 160
            }
            val second = ObjectAnimator.ofFloat(v, "alpha", 0.6F, 0.6F).apply {
                duration = 120
            }
            val third = ObjectAnimator.ofFloat(v, "alpha", 0.6F, 0.2F).apply {
                duration = 120
            }
            val fourth = ObjectAnimator.ofFloat(v, "alpha", 0.2F, 0.6F).apply {
                duration = 160
            }
            val fifth = ObjectAnimator.ofFloat(v, "alpha", 0.6F, 0.6F).apply {
                duration = 120
            }
            val sixth = ObjectAnimator.ofFloat(v, "alpha", 0.6F, 0.0F).apply {
                duration = 200
            }

            // The steps run 160+120+120+160+120+200 = 880 ms: fade in to 0.6, hold, dip to 0.2,
            // rise to 0.6, hold, then fade to fully transparent. The returned set is not started
            // here; the caller must start it.
            return AnimatorSet().apply {
                playSequentially(first, second, third, fourth, fifth, sixth)
            }
        }
    }

}
