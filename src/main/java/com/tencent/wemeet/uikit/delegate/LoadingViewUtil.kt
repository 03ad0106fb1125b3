package com.tencent.wemeet.uikit.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.tencent.wemeet.uikit.R
import com.tencent.wemeet.uikit.widget.ViewState

/**
 * Shows a loading spinner by rotating a view from 0 to 360 degrees once a second, repeating
 * forever. All state lives in two view tags: an animating flag and the cached animator.
 * startLoading reuses the animator and resets its listeners. stopLoading cancels it, which resets
 * rotation and clears the flag. updateLoadingState restarts the spinner only when the flag is
 * present and false.
 */
object LoadingViewUtil {

    @JvmStatic
    fun startLoading(loadingView: View) {
        // A missing tag reads as null and counts as not animating.
        val isAnimating =
            loadingView.getTag(R.id.wm_uikit_loading_animating) as Boolean?
        if (isAnimating != null && isAnimating) {
            // 请求开始动画, 但是动画已经在运行了, 直接return
            return
        }
        // The animator is cached per view, so later starts reuse one instance instead of building
        // a new one.
        var animator = loadingView.getTag(R.id.wm_uikit_loading_animator) as ObjectAnimator?
        if (null == animator) {
            animator = ObjectAnimator.ofFloat(
                loadingView,
                View.ROTATION,
                0f,
                360f
            )
            loadingView.setTag(R.id.wm_uikit_loading_animator, animator)
        }
        animator?.apply {
            // Clearing first keeps listeners from piling up across repeated starts.
            removeAllListeners()
            duration = 1000L
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    loadingView.setTag(
                        R.id.wm_uikit_loading_animating,
                        true
                    )
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Resets rotation so the view rests upright, not at the angle where it
                    // stopped.
                    loadingView.rotation = 0f
                    loadingView.setTag(
                        R.id.wm_uikit_loading_animating,
                        false
                    )
                }

                // With infinite repeats, the end callback follows a cancel, so this runs right
                // after onAnimationCancel.
                override fun onAnimationEnd(animation: Animator) {
                    loadingView.rotation = 0f
                    loadingView.setTag(
                        R.id.wm_uikit_loading_animating,
                        false
                    )
                }
            })
            start()
        }
    }

    @JvmStatic
    fun stopLoading(loadingView: View) {
        val isAnimating =
            loadingView.getTag(R.id.wm_uikit_loading_animating) as Boolean?
        if (isAnimating != null && isAnimating) {
            // Only the Animator type is needed here, since stopping only calls cancel and
            // removeAllListeners.
            val animator = loadingView.getTag(R.id.wm_uikit_loading_animator) as Animator?
            animator?.apply {
                //取消动画, 会触发AnimatorListenerAdapter.onAnimationCancel
                cancel()
                // Runs after cancel has already delivered the cancel and end callbacks, so the
                // flag is false by now.
                removeAllListeners()
            }
        }
    }

    @JvmStatic
    fun updateLoadingState(loadingView: View, state: ViewState) {
        // A view that was never started has no flag. With STATE_LOADING it stays idle here; only a
        // flag that is present and false triggers startLoading.
        val isAnimating =
            loadingView.getTag(R.id.wm_uikit_loading_animating) as Boolean?
        if (state == ViewState.STATE_LOADING && isAnimating != null && !isAnimating) {
            //需要显示进度动画, 但是动画当前没有播放, 所以这里开始播放进度条动画
            startLoading(loadingView)
        }
    }
}
