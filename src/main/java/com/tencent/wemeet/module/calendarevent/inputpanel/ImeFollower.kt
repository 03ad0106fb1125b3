/*
 * Moves an input panel with the soft keyboard by reporting offsets to an ImeOffsetListener. attach
 * sets the window to SOFT_INPUT_ADJUST_NOTHING so the panel is moved by the listener instead of by
 * window resizing. On Android R and above, an insets listener on rootView handles jumps that
 * happen without animation, and a WindowInsetsAnimation callback on inputPanel reports each frame;
 * the two share local state. Older versions rely on KeyboardStatePopupWindow and run their own
 * ValueAnimators. detach restores the captured soft input mode and removes what attach installed.
 */
package com.tencent.wemeet.module.calendarevent.inputpanel

import android.animation.ValueAnimator
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.log.LogHelper
import kotlin.math.max

/**
 * 输入面板跟随键盘动画的监听器。
 * R+ 使用 WindowInsetsAnimation 驱动，低版本使用 KeyboardStatePopupWindow 监听。
 */
class ImeFollower(
        private val inputPanel: View,
        private val rootView: View,
        private val window: Window
) {
    /**
     * Captured at construction so detach can put it back after attach changed it.
     */
    private val originalSoftInputMode = window.attributes.softInputMode
    private var transitionListener: ImeOffsetListener? = null
    private var keyboardStatePopupWindow: KeyboardStatePopupWindow? = null

    /** 设置键盘偏移变化回调 */
    fun setTransitionListener(inputPanelTransitionListener: ImeOffsetListener) {
        transitionListener = inputPanelTransitionListener
    }

    /** 开始监听键盘变化 */
    fun attach() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The window now receives the IME and system bar insets itself, which is why the
            // insets listener below pads for the system bars.
            window.setDecorFitsSystemWindows(false)
            // These locals are shared by both callbacks. isAnimating, set by the animation
            // callback, mutes the insets listener while onProgress drives the offset.
            var isAnimating = false
            var totalOffset = 0
            var lastImeBottom = 0
            rootView.setOnApplyWindowInsetsListener { view, windowInsets ->
                val systemBars = windowInsets.getInsets(WindowInsets.Type.systemBars())
                // Bottom padding matches the system bars, since the decor no longer applies it.
                view.setPadding(
                        view.paddingLeft,
                        view.paddingTop,
                        view.paddingRight,
                        systemBars.bottom
                )
                val imeBottom = windowInsets.getInsets(WindowInsets.Type.ime()).bottom
                // For example, an instant jump from 0 to 800 with no animation adds 800 to
                // totalOffset and reports (800, 800).
                val heightDiff = imeBottom - lastImeBottom
                if (!isAnimating && heightDiff != 0) {
                    totalOffset += heightDiff
                    transitionListener?.onOffsetChanged(totalOffset, imeBottom)
                }
                // This updates even during animations, so the next non-animated change is measured
                // from the final inset rather than applied twice.
                lastImeBottom = imeBottom
                // Consuming here stops these insets from being dispatched further down the
                // hierarchy.
                WindowInsets.CONSUMED
            }
            inputPanel.setWindowInsetsAnimationCallback(object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                override fun onPrepare(animation: WindowInsetsAnimation) {
                    super.onPrepare(animation)
                    isAnimating = true
                }

                override fun onEnd(animation: WindowInsetsAnimation) {
                    super.onEnd(animation)
                    isAnimating = false
                }

                // Keeps the last height seen while the IME was visible, so a closing animation
                // still reports the full keyboard height.
                private var imeHeight = 0
                override fun onProgress(
                    insets: WindowInsets,
                    runningAnimations: MutableList<WindowInsetsAnimation>
                ): WindowInsets {
                    if (inputPanel.rootWindowInsets.isVisible(WindowInsets.Type.ime())) {
                        imeHeight = inputPanel.rootWindowInsets.getInsets(WindowInsets.Type.ime()).bottom
                    }
                    val imeInsets = insets.getInsets(WindowInsets.Type.ime())
                    val systemBarInsets = insets.getInsets(WindowInsets.Type.systemBars())
                    // The offset excludes the navigation bar. For example, an IME bottom of 900
                    // with system bars of 100 gives 800, and the result is clamped at 0.
                    totalOffset = max(imeInsets.bottom - systemBarInsets.bottom, 0)
                    transitionListener?.onOffsetChanged(totalOffset, imeHeight)
                    return insets
                }
            })
        } else {
            keyboardStatePopupWindow = KeyboardStatePopupWindow(inputPanel.context, rootView)
            keyboardStatePopupWindow?.setListener(ImeFollowerListener())
        }
    }

    /** 停止监听并恢复状态 */
    fun detach() {
        window.setSoftInputMode(originalSoftInputMode)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            inputPanel.setWindowInsetsAnimationCallback(null)
            rootView.setOnApplyWindowInsetsListener(null)
        }
        // This object exists only on the pre-R path; on R and above the safe call does nothing.
        keyboardStatePopupWindow?.detach()
    }

    /** 键盘偏移变化回调 */
    interface ImeOffsetListener {
        /**
         * offset is how far to lift the panel now; imeBottom is the keyboard height the motion is
         * heading to or leaving from.
         */
        fun onOffsetChanged(offset: Int, imeBottom: Int)
    }

    /** 低版本键盘状态监听，使用属性动画驱动面板跟随 */
    inner class ImeFollowerListener : KeyboardStatePopupWindow.KeyboardStateListener {

        /**
         * Target height of the last opening, reused as the start value and reported height when
         * closing.
         */
        private var imeHeight = 0

        override fun onOpened(fromHeight: Int, toHeight: Int) {
            imeHeight = toHeight
            LogHelper.log("keyboard opened $toHeight", "ImeFollower.kt", "onOpened", 95)
            // fromHeight is the previously reported height, so a resize while open (for example
            // 800 to 900) animates from the old value instead of from 0.
            val animator = ValueAnimator.ofFloat(fromHeight.toFloat(), toHeight.toFloat())
            animator.addUpdateListener(OpeningUpdateListener(toHeight))
            animator.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
            // Opening runs for 200ms, and closing below runs for 150ms.
            animator.duration = 200
            animator.start()
        }

        override fun onClosed() {
            LogHelper.log("keyboard closed", "ImeFollower.kt", "onClosed", 118)
            val animator = ValueAnimator.ofFloat(imeHeight.toFloat(), 0f)
            animator.addUpdateListener(ClosingUpdateListener())
            animator.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
            animator.duration = 150
            animator.start()
        }

        private inner class OpeningUpdateListener(private val targetBottom: Int) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Animated values are truncated to whole pixels.
                transitionListener?.onOffsetChanged((animation.animatedValue as Float).toInt(), targetBottom)
            }
        }

        private inner class ClosingUpdateListener : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                transitionListener?.onOffsetChanged((animation.animatedValue as Float).toInt(), imeHeight)
            }
        }
    }
}
