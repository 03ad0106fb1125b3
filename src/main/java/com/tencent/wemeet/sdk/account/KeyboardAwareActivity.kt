/*
 * Scrolls the window's decor view so a view chosen by the subclass stays above the soft keyboard,
 * then scrolls it back to 0 when the keyboard goes. The listener is attached to the decor view's
 * tree observer in onResume and detached in onPause. On each layout pass it compares the visible
 * frame with the root height to decide whether a keyboard is shown. Scrolls run as 200 ms linear
 * animations on scrollY.
 */
package com.tencent.wemeet.sdk.account

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import com.tencent.wemeet.sdk.base.BaseActivity

abstract class KeyboardAwareActivity : BaseActivity() {
    /**
     * Null makes every layout pass return early, so no scrolling happens.
     */
    abstract fun getViewAboveKeyboard(): View?

    private val keyboardListener = KeyboardLayoutListener()
    override fun hasCustomStatusBar(): Boolean = false
    override fun isStatusBarTransparent(): Boolean = true

    private inner class KeyboardLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Set on the first layout pass that detects the keyboard, so later passes while it stays
         * open do not scroll again; cleared when it hides.
         */
        private var keyboardShown = false

        override fun onGlobalLayout() {
            val currentWindow = this@KeyboardAwareActivity.getWindow() ?: return
            val currentDecorView = currentWindow.getDecorView() ?: return
            val viewAboveKeyboard = this@KeyboardAwareActivity.getViewAboveKeyboard() ?: return

            val r = Rect()
            currentDecorView.getWindowVisibleDisplayFrame(r)
            // Height of root covered below the visible frame, e.g. root 2000 with r.bottom 1400
            // gives 600, above 2000 / 4 = 500, so the keyboard counts as shown.
            val heightDiff = currentDecorView.getRootView().getHeight() - r.bottom
            val rootHeight = currentDecorView.getRootView().getHeight()
            // the keyboard counts as shown when it covers more than a quarter of the root view
            if (heightDiff > rootHeight / 4) {
                if (!keyboardShown) {
                    keyboardShown = true
                    val loc = IntArray(2)
                    viewAboveKeyboard.getLocationInWindow(loc)
                    // How far the view's bottom sits below the visible frame. For example,
                    // top 1300 + height 200 - bottom 1400 = 100.
                    val scrollDis = loc.get(1) + viewAboveKeyboard.getHeight() - r.bottom
                    // Nothing happens when the view's bottom is already inside the visible frame.
                    if (scrollDis > 0) {
                        animateScroll(currentDecorView, currentDecorView.getScrollY(), scrollDis)
                    }
                }
            } else {
                // Runs on every layout pass with no keyboard, each time animating from the current
                // scrollY back to 0.
                keyboardShown = false
                animateScroll(currentDecorView, currentDecorView.getScrollY(), 0)
            }
        }

        private fun animateScroll(view: View, startY: Int, endY: Int) {
            // Animates floats between the two scroll positions; ScrollAnimatorListener turns each
            // frame into a scrollTo.
            val va: ValueAnimator = ValueAnimator.ofFloat(startY.toFloat(), endY.toFloat())
            va.duration = 200
            va.interpolator = LinearInterpolator()
            val animatorListener = ScrollAnimatorListener(endY, view)
            va.addUpdateListener(animatorListener)
            va.start()
        }

        private inner class ScrollAnimatorListener constructor(private val endY: Int, private val target: View): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                // Frames are truncated to Int, e.g. 37.8 scrolls to 37; a non-Float value jumps
                // straight to endY.
                val top: Int = (animator.getAnimatedValue() as? Float)?.toInt() ?: endY
                target.scrollTo(0, top)
                // Once the target is reached, listeners are dropped and the animator cancelled so
                // no further frame scrolls the view.
                if (top == endY) {
                    animator.removeAllUpdateListeners()
                    animator.cancel()
                }
            }
        }
    }

    /**
     * Returns without registering if the window, decor view or observer is missing.
     */
    override fun onResume() {
        super.onResume()
        val currentWindow = this.getWindow() ?: return
        val currentDecorView = currentWindow.getDecorView() ?: return
        val currentObserver = currentDecorView.getViewTreeObserver() ?: return

        currentObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * Detached while paused, so layout changes then do not scroll the view.
     */
    override fun onPause() {
        super.onPause()
        val currentWindow = this.getWindow() ?: return
        val currentDecorView = currentWindow.getDecorView() ?: return
        val currentObserver = currentDecorView.getViewTreeObserver() ?: return

        currentObserver.removeOnGlobalLayoutListener(keyboardListener)
    }
}
