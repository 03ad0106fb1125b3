/*
 * Plays a three-part Lottie voiceprint animation: an intro clip, then an endlessly repeating
 * middle clip, then an outro on request. Each part swaps the composition and drives its progress
 * from 0 to 1 with a linear ValueAnimator held in currentAnimator. Every play step cancels that
 * animator and strips its listeners before starting its own. The intro's end listener starts the
 * loop, and the outro's end listener runs the caller's callback.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar_event")
class VoicePrintAnimView(context: Context, attributeSet: AttributeSet) :
    LottieAnimationView(context, attributeSet) {

    companion object {
        /**
         * These are the durations, in milliseconds, of the ValueAnimators that drive each clip's
         * progress.
         */
        private const val INTRO_DURATION = 720L
        private const val OUTRO_DURATION = 640L
        private const val MIDDLE_INTERVAL = 440L

        private val INTRO_RES = R.raw.voiceprint_anim1
        private val OUTRO_RES = R.raw.voiceprint_anim3
        private val MIDDLE_RES = R.raw.voiceprint_anim2
    }

    /**
     * This is the one animator currently driving progress, or null after an intro or outro has
     * ended.
     */
    private var currentAnimator: Animator? = null

    init {
        // Each resource is set once in turn, which leaves the outro composition loaded until a
        // play call sets its own.
        setAnimation(INTRO_RES)
        setAnimation(MIDDLE_RES)
        setAnimation(OUTRO_RES)
    }

    fun startIntro() {
        playIntroAnimation {
            playLoop()
        }
    }

    /**
     * This can be called while the intro or loop is running, since starting the outro cancels
     * whichever animator is current.
     */
    fun playOutro(onEnd: () -> Unit) {
        playOutroAnimation(onEnd)
    }

    private fun playIntroAnimation(onEnd: () -> Unit) {
        currentAnimator?.cancel()
        currentAnimator?.removeAllListeners()
        setAnimation(INTRO_RES)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = INTRO_DURATION
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Progress is set by hand on each frame instead of through Lottie's own playback,
                // so INTRO_DURATION sets the clip's speed.
                progress = it.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    // currentAnimator is cleared before onEnd, so the playLoop that onEnd starts
                    // finds nothing to cancel.
                    currentAnimator?.removeAllListeners()
                    currentAnimator = null
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    // A cancelled intro must not go on to the loop, so its end listener is removed
                    // before the cancel calls it.
                    animation?.removeAllListeners()
                }

                override fun onAnimationStart(animation: Animator?) {}
            })
            // It is stored before start, so a play call made right away can still cancel this
            // animator.
            currentAnimator = this
        }.start()
    }

    private fun playLoop() {
        currentAnimator?.cancel()
        currentAnimator?.removeAllListeners()
        setAnimation(MIDDLE_RES)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = MIDDLE_INTERVAL
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
            }
            // The loop repeats the 440 ms middle clip indefinitely and has no end listener, so
            // another play call or cancelAnimation() must stop it.
            repeatCount = ValueAnimator.INFINITE
            currentAnimator = this
        }.start()
    }

    private fun playOutroAnimation(onEnd: () -> Unit) {
        currentAnimator?.cancel()
        currentAnimator?.removeAllListeners()
        setAnimation(OUTRO_RES)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = OUTRO_DURATION
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    currentAnimator?.removeAllListeners()
                    currentAnimator = null
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    // A stopped outro has not reached its end, so its end listener is removed
                    // before the cancel calls it, as in the intro.
                    animation?.removeAllListeners()
                }

                override fun onAnimationStart(animation: Animator?) {}
            })
            currentAnimator = this
        }.start()
    }

    /**
     * Besides Lottie's own animation, this stops the ValueAnimator that feeds progress, which the
     * loop never stops on its own.
     */
    override fun cancelAnimation() {
        super.cancelAnimation()
        currentAnimator?.cancel()
        currentAnimator?.removeAllListeners()
    }
}
