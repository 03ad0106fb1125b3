/*
 * When the record-finish animation ends, hides its Lottie view and fades in two groups of
 * controls, each sliding up 20dp over 300 ms. The date/time group starts first and the
 * event-create group follows 100 ms later. Two ValueAnimators feed DateTimeFadeUpdateListener and
 * EventCreateFadeUpdateListener, which reach the views through this listener's asrView. An
 * AnimatorSet plays both animators, then calls onFinish through FinishAnimationListener.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.animator.BaseAnimatorListener
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.BezierInterpolator

/**
 * 录音结束动画监听器
 * @param onFinish 动画结束时的回调函数
 */
class RecordFinishAnimationListener(
    val asrView: CalendarEventAsrView,
    val onFinish: () -> Unit
): BaseAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        // Drops the finished Lottie view to alpha 0 so it does not show beneath the controls that
        // fade in.
        asrView.findViewById<LottieAnimationView>(R.id.recordFinishAnimView).alpha = 0F

        // 创建基础动画
        val baseDateTimeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
        }
        // 使用 DensityUtil 进行 dp 到 px 的转换
        val DATE_TIME_OFFSET = DensityUtil.dpToPx(20) // 20dp 转换为 px
        // dpToPx(20) returns a pixel count that depends on density. At density 2, for example, it
        // is 40px, so the rows start 40px below their rest position.
        baseDateTimeAnimator.addUpdateListener(DateTimeFadeUpdateListener(DATE_TIME_OFFSET, this))

        val baseEventCreateAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            // This animator runs from 100 to 400 ms, so the whole set lasts 400 ms before its end
            // listener fires.
            startDelay = 100
        }
        val EVENT_CREATE_OFFSET = DensityUtil.dpToPx(20) // 20dp 转换为 px
        baseEventCreateAnimator.addUpdateListener(EventCreateFadeUpdateListener(EVENT_CREATE_OFFSET, this))

        val finishAnimExitSet = AnimatorSet().apply {
            // An interpolator set on the AnimatorSet applies this Bezier easing to both child
            // animators.
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            playTogether(baseDateTimeAnimator, baseEventCreateAnimator)
            // The finish callback waits for the later of the two animators, not the first one to
            // end.
            addListener(FinishAnimationListener(this@RecordFinishAnimationListener))
            // The set is already started when it is added to runningAnimators.
            start()
        }
        // 添加到运行中的动画列表
        asrView.runningAnimators.add(finishAnimExitSet)
    }
}
