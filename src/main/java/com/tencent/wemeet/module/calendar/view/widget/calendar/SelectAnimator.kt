/*
 * Tracks which day is becoming selected and which day just lost selection, and turns one reusable
 * 480 ms linear run into bounce-shaped progress values for drawing. animateTo starts a run and
 * moves the old target into previous. Drawing code then queries the progress getters for each day
 * on every frame, and those getters read the fraction stored by the update listener. cancel stops
 * the run and leaves no target.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

class SelectAnimator {

    private var target: CalendarDate? = null
    private var previous: CalendarDate? = null             // 保存上一次的target数据

    private var fraction = 0f                              // 动画进度 [0, 1]
    private var animating = false
    private val interpolator: TimeInterpolator = ElasticInterpolator()       // 弹动的过程 (0,0) -> (1,1)

    /**
     * Re-selecting the current target does not restart the run; it returns whether that run is
     * still going. Any other day starts a new run and returns true.
     */
    fun animateTo(calendar: CalendarDate): Boolean {
        if (target == calendar) {
            return animating // 已经是正在播放或者结束的状态
        }

        if (animating) {
            animator.cancel() // 取消正在进行中的动画
        }

        animating = true
        // previous only changes when a target exists. After cancel(), the day it stored stays in
        // previous, so selecting that same day again makes target equal previous.
        target?.let {
            previous = it
        }
        target = calendar
        animator.setFloatValues(0f, 1f)
        // The animator is reused, so old listeners are removed to keep exactly one writing
        // fraction.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener {
            fraction = it.animatedFraction
            // animating becomes false once the linear fraction reaches 1; from then on every
            // getter reports the settled state.
            animating = fraction < 1f
        }
        animator.start()
        return true
    }

    fun cancel() {
        animator.cancel()
        fraction = 0f
        animating = false
        // The cleared target is kept as previous, which getEnterProgress compares against.
        previous = target
        target = null
    }

    fun getSelectedProgress(calendar: CalendarDate): Float =
        if (animating && target == calendar) {
            interpolator.getInterpolation(fraction)
        } else {
            1.0f // 默认是选中状态 不用设置alpha
        }

    fun getUnselectedProgress(calendar: CalendarDate): Float =
        if (animating && previous == calendar) {
            (1 - interpolator.getInterpolation(fraction))
        } else {
            0.0f // 不是选中状态/选中状态 默认透明度是0
        }

    // 如果进入itemView 就是当前选中的dayCalendar 那么始终显示
    fun getEnterProgress(calendar: CalendarDate): Float {
        // This is true when both hold the same day, as after a cancel followed by re-selection, or
        // when both are null; the label is then shown fully selected with no animation.
        val enterSelected = target == previous
        return if (enterSelected) {
            1.0f
        } else {
            getSelectedProgress(calendar)
        }
    }

    // 如果退出itemView 就是当前选中的dayCalendar 那么始终不显示
    fun getExitProgress(calendar: CalendarDate): Float = getUnselectedProgress(calendar)

    private val animator by lazy {
        ValueAnimator().also {
            it.interpolator = LinearInterpolator()
            it.duration = ANIMATION_TIME.toLong()
        }
    }

    /**
     * Returns exactly 0 and 1 at the ends. In between, it computes 2^(-10t)·sin((t −
     * factor/4)·2π/factor) + 1, which rings around 1 and dies out. With factor 0.5 at t = 0.25 the
     * result is about 1.18, the overshoot that callers clamp.
     */
    class ElasticInterpolator @JvmOverloads constructor(private val factor: Float = 0.5f) : TimeInterpolator {

        override fun getInterpolation(input: Float): Float {
            return if (
                input == 0f || input == 1f
            ) {
                input
            } else (2f.pow(-10f * input) * sin((input - factor / 4) * (2.0 * PI) / factor) + 1).toFloat()
        }
    }

    companion object {

        private const val ANIMATION_TIME = 480
    }
}
