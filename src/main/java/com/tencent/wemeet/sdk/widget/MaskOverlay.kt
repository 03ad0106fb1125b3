/*
 * Dims an activity's window with a full-size view that fades in or out over 300 ms. attach must
 * run first, because it stores the context and window that the lazy mask view and showWithColor
 * depend on; touching the lateinit context before that throws. Each show or hide first cancels the
 * fade in progress, so at most one animator is held in animator at a time. hide detaches the mask
 * from its parent only when its fade-out ends, and destroying the activity cancels any pending
 * fade.
 */
package com.tencent.wemeet.sdk.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.util.BezierInterpolator

class MaskOverlay {
    /**
     * Built once on first use with the context from attach and then reused; showWithColor replaces
     * this starting color each time.
     */
    private val maskView: View by lazy {
        View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.mask_2))
        }
    }
    private lateinit var context: Context
    /**
     * The fade currently running, or null once it has ended or been cancelled.
     */
    private var animator: Animator? = null
    private var window: Window? = null

    fun attach(activity: androidx.fragment.app.FragmentActivity) {
        context = activity
        window = activity.window
        // The observer is tied to this activity's lifecycle, so a fade still running at destroy
        // time is cancelled and the observer removes itself.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Stop observing and cancel any running animation
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                activity.lifecycle.removeObserver(this)
                cancelAnimator()
            }
        })
    }

    fun show() {
        showWithColor(ContextCompat.getColor(context, R.color.mask_2))
    }

    fun showWithColor(color: Int) {
        // Android fires onAnimationEnd on cancel as well, so a hide cut short here still removes
        // the mask, and the parent check below then adds it back.
        cancelAnimator()
        maskView.setBackgroundColor(color)
        // Only adds the mask when it is detached, since adding a view that already has a parent
        // throws; a repeated show just restarts the fade from 0.
        if (maskView.parent == null) {
            val contentView = window?.decorView as ViewGroup
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            contentView.addView(maskView, layoutParams)
        }
        // Alpha goes from 0 to 1, so the dimming strength comes from the alpha of the chosen
        // color.
        animator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f).apply {
            duration = 300L
            interpolator = BezierInterpolator.LINEAR_EASE
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    fun hide() {
        cancelAnimator()
        animator = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f).apply {
            duration = 300L
            interpolator = BezierInterpolator.LINEAR_EASE
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    // Removal waits for the end of the fade so the mask stays visible while it
                    // fades.
                    maskView.parent?.let {
                        (it as ViewGroup).removeView(maskView)
                    }
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Cancelling first lets the old listener clear animator before a new one is assigned.
     */
    private fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }
}
