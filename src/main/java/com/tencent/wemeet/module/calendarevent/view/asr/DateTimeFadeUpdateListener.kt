/*
 * Drives the date/time row and the expand button from one ValueAnimator, sliding both up and
 * fading them in together as the fraction goes from 0 to 1.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.tencent.wemeet.module.calendarevent.R

internal class DateTimeFadeUpdateListener(private val DATE_TIME_OFFSET: Int, private val owner: RecordFinishAnimationListener) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The offset shrinks to zero as the fraction grows, and alpha tracks the fraction
        // directly. For example, with a 40px offset at fraction 0.25, each view sits 30px low at
        // alpha 0.25. Each view is looked up again with findViewById on every frame.
        owner.asrView.findViewById<LinearLayout>(R.id.layoutDateTime).translationY =
            DATE_TIME_OFFSET * (1 - animation.animatedFraction)
        owner.asrView.findViewById<LinearLayout>(R.id.layoutDateTime).alpha = animation.animatedFraction
        owner.asrView.findViewById<LinearLayout>(R.id.btnExpand).translationY =
            DATE_TIME_OFFSET * (1 - animation.animatedFraction)
        owner.asrView.findViewById<LinearLayout>(R.id.btnExpand).alpha = animation.animatedFraction
    }
}
