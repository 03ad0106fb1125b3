/*
 * A Lottie red dot that starts hidden at runtime but is shown in the layout editor. While visible,
 * it plays its animation once and replays it 1.5 seconds after each end. setVisible turns it on
 * and off. A main-looper Handler holds the pending replays, so hiding or detaching can drop them
 * all at once.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class RedPointView(context: Context?, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())

    init {
        visibility = if (isInEditMode) {
            VISIBLE
        } else {
            GONE
        }

        setAnimation(R.raw.home_list_red_point)

        // Each run plays once. The repeat with a pause comes from the end listener below, not from
        // Lottie looping.
        repeatCount = 0
        addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The visibility check ends the replay cycle once the view has been hidden.
                if (visibility == VISIBLE) {
                    handler.postDelayed({
                        playAnimation()
                    }, 1500)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })

    }

    fun setVisible(visible: Boolean) {
        if (!visible) {
            visibility = GONE

            handler.removeCallbacksAndMessages(null)
            cancelAnimation()
        } else {
            visibility = VISIBLE

            // Clearing pending replays and the current run first makes repeated calls restart from
            // the beginning instead of stacking replays.
            handler.removeCallbacksAndMessages(null)
            cancelAnimation()
            handler.post {
                playAnimation()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the animation and drops queued replays so nothing plays after the view leaves the
        // window.
        cancelAnimation()

        handler.removeCallbacksAndMessages(null)
    }
}
