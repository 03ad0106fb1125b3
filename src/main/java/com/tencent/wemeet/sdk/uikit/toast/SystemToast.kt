/*
 * Shows a message through a platform Toast with a custom view and, while the toast is up, can
 * paint the host Activity's status bar white. show() displays the toast and slides the text view
 * down from above. When that animation starts, the current status bar colour is saved and white is
 * applied. hideRunnable, posted for the duration, restores the saved colour. cancel() drops the
 * pending callback, restores the colour at once and cancels the Toast. originalStatusBarColor is
 * the state these paths share.
 */
package com.tencent.wemeet.sdk.uikit.toast

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Toast
import com.tencent.wemeet.ktextensions.setStatusBarColorByColorValue
import com.tencent.wemeet.ktextensions.getStatusBarColor
import com.tencent.wemeet.sdk.util.LogTarget
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * SystemToast
 *
 * 顶部滑入动画，也能 沉浸 状态栏
 */

internal class SystemToast(
    private val context: Context,
    layout: ToastLayout,
    duration: Int,
    gravity: Int,
    xOffset: Int,
    yOffset: Int,
    private var statusBarColorEnabled: Boolean
) : WmToast {

    private val toast: Toast = Toast(context)
    /**
     * The layout must contain tvContent; this view is the one animated by show().
     */
    private val textView: View = layout.findViewById(R.id.tvContent)
    private val hideRunnable: Runnable
    /**
     * This delay only decides when the status bar colour is restored; the Toast's own visible time
     * comes from setDuration with the raw value.
     */
    private val durationMillis: Long =
        (if (duration == Toast.LENGTH_SHORT) 2000 else 3500).toLong()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Overwritten with the current status bar color each time applyStatusBarColor puts the toast's
     * white on, not when it restores this color.
     */
    var originalStatusBarColor = Color.WHITE
        private set

    init {
        toast.view = layout
        toast.setDuration(duration)
        toast.setGravity(gravity, xOffset, yOffset)

        hideRunnable = Runnable {
            // Errors while restoring the status bar are swallowed; the log target is NONE
            val logTarget = LogTarget.NONE
            try {
                // Restoring passes a non-white colour, so originalStatusBarColor is left as it is.
                applyStatusBarColor(originalStatusBarColor)
            } catch (t: Throwable) {
                when (logTarget) {
                    LogTarget.LOGCAT -> t.printStackTrace()
                    LogTarget.GLOBAL_LOGGER ->
                        LogRouter.log(3, LogTag.DEFAULT.name, null, t, "SystemToast.kt", "run", 43)
                    else -> Unit
                }
            }
        }
    }

    /**
     * Does nothing unless the flag is enabled, the context is an Activity and the API level is 21
     * or higher. The current color is recorded before the toast's white overwrites it.
     */
    fun applyStatusBarColor(color: Int) {
        if (statusBarColorEnabled && context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For example, with a blue bar, show() saves blue and sets white, and hideRunnable
            // later sets blue back without saving again. If the saved colour was white, restoring
            // it saves the current colour again.
            if (color == Color.WHITE) originalStatusBarColor = context.getStatusBarColor()
            context.setStatusBarColorByColorValue(color)
        }
    }

    override fun show() {
        // The restore timer starts here, when show() is called, not when the animation starts.
        toast.show()
        handler.postDelayed(hideRunnable, durationMillis)

        // The Y value runs from -2 times the view's own height to 0, so the text starts two
        // heights above its place and slides down in a straight line; X stays the same.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 300L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // The status bar turns white when the view starts animating, not when show() is
                // called.
                applyStatusBarColor(Color.WHITE)
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        textView.startAnimation(animation)
    }

    override fun cancel() {
        // Passing null clears every callback on this handler, and hideRunnable is the only one
        // ever posted to it.
        handler.removeCallbacksAndMessages(null)
        applyStatusBarColor(originalStatusBarColor)
        toast.cancel()
    }

    companion object {
        /**
         * By default the toast sits at the top, spans the full width and uses style 1, the fat
         * layout. No iconType is passed, so ToastLayout always uses a regular text layout here.
         */
        fun create(
            context: Context,
            text: String,
            duration: Int = Toast.LENGTH_SHORT,
            style: Int = 1,
            iconDrawable: Drawable? = null,
            gravity: Int = android.view.Gravity.TOP or android.view.Gravity.FILL_HORIZONTAL,
            xOffset: Int = 0,
            yOffset: Int = 0,
            statusBarColorEnabled: Boolean = true
        ): WmToast {
            val layout = ToastLayout(context, iconDrawable, style)
            layout.content = text
            return SystemToast(
                context,
                layout,
                duration,
                gravity,
                xOffset,
                yOffset,
                statusBarColorEnabled
            )
        }
    }
}
