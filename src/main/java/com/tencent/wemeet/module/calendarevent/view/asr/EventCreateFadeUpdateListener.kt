/*
 * Slides the event-create row and the record-again row up into place and fades them in, both
 * following one ValueAnimator's fraction from 0 to 1.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.tencent.wemeet.module.calendarevent.R

internal class EventCreateFadeUpdateListener(private val EVENT_CREATE_OFFSET: Int, private val owner: RecordFinishAnimationListener) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // translationY equals offset × (1 − fraction) and alpha equals the fraction. For example,
        // with a 40px offset at fraction 0.5, each row is 20px low at half opacity, and at
        // fraction 1 it rests at 0 with full alpha.
        owner.asrView.findViewById<LinearLayout>(R.id.llEventCreate).translationY =
            EVENT_CREATE_OFFSET * (1 - animation.animatedFraction)
        owner.asrView.findViewById<LinearLayout>(R.id.llEventCreate).alpha = animation.animatedFraction
        owner.asrView.findViewById<LinearLayout>(R.id.llRecordingAgain).translationY =
            EVENT_CREATE_OFFSET * (1 - animation.animatedFraction)
        owner.asrView.findViewById<LinearLayout>(R.id.llRecordingAgain).alpha = animation.animatedFraction
    }
}
