/*
 * FrameLayout whose measured height is currentHeight, not its children's height. expand() animates
 * the height from measuredHeight to targetHeight and collapse() animates it to 0, each in 300 ms,
 * reporting the animated fraction to the caller every frame. An AnimationInterceptor can skip the
 * animation and jump straight to the end height. setTargetHeight() must be called before expand(),
 * because targetHeight starts at 0.
 */
package com.tencent.wemeet.sdk.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.log.LogHelper

@WemeetModule(name = "app")
class CollapseLayout(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private var targetHeight = 0
    /**
     * Starts at 0, so the layout measures 0 tall until a height is set or animated.
     */
    private var currentHeight = 0
    private var expandAnimator: Animator? = null
    private var collapseAnimator: Animator? = null
    private var animationInterceptor: AnimationInterceptor? = null


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children are still measured by super; width is the spec size whatever the mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), currentHeight)
    }

    fun setTargetHeight(height: Int) {
        this.targetHeight = height
    }

    fun setCurrentHeight(height: Int) {
        currentHeight = height
        requestLayout()
    }

    fun setAnimationInterceptor(animationInterceptor: AnimationInterceptor) {
        this.animationInterceptor = animationInterceptor
    }

    fun expand(updateListener: (fraction: Float) -> Unit) {
        val target = targetHeight
        // measuredHeight catches up with currentHeight only after the next measure pass.
        if (measuredHeight == target) {
            LogHelper.info("current is expand", "CollapseLayout.kt", "expand", 52)
            return
        }
        cancelAnimations()
        // When intercept() returns true, the height jumps to its end value and the listener gets
        // 1f.
        animationInterceptor?.let { if (it.intercept()) {
            setCurrentHeight(targetHeight)
            updateListener(1f)
            return
        } }
        // Example: from 0 to 240, a fraction of 0.5 gives height 120; the listener runs before the
        // height is applied.
        expandAnimator = ValueAnimator.ofInt(measuredHeight, target).apply {
            addUpdateListener {
                updateListener(it.animatedFraction)
                setCurrentHeight(it.animatedValue as Int)
            }
            duration = 300
            interpolator = BezierInterpolator.LINEAR_EASE
            start()
        }

    }

    /**
     * Unlike expand(), there is no early return when the height is already 0.
     */
    fun collapse(updateListener: (fraction: Float) -> Unit) {
        val  target = 0
        cancelAnimations()
        animationInterceptor?.let { if (it.intercept()) {
            setCurrentHeight(0)
            updateListener(1f)
            return
        } }
        collapseAnimator = ValueAnimator.ofInt(measuredHeight, target).apply {
            addUpdateListener {
                updateListener(it.animatedFraction)
                setCurrentHeight(it.animatedValue as Int)
            }
            duration = 300
            interpolator = BezierInterpolator.LINEAR_EASE
            start()
        }
    }

    /**
     * Cancelling leaves the height at its last animated value.
     */
    private fun cancelAnimations() {
        expandAnimator?.cancel()
        expandAnimator = null
        collapseAnimator?.cancel()
        collapseAnimator = null
    }
    /**
     * Consulted on every expand() and collapse(), after running animations are cancelled.
     */
    interface AnimationInterceptor {
         fun intercept() : Boolean
    }
}
