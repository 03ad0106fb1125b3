/*
 * Shows a short message in a transparent, non-focusable dialog window placed at the top, bottom or
 * centre of the screen, and dismisses it after a fixed delay. The constructor sizes an optional
 * status-bar spacer, sets the window's flags, gravity, height and animations, and installs a tap
 * handler. show() opens the dialog and posts dismissRunnable to a main-looper handler, and
 * cancel() or a tap removes that callback. The `showing` flag is set by show() and cleared by the
 * runnable, the tap handler and cancel(), and show() may only be called again after one of these
 * has cleared it. The companion create() picks an icon from iconType, builds the ToastLayout and
 * then constructs the toast.
 */
package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.LogTarget
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * DialogToast
 *
 * 支持顶部、居中、底部动画效果，顶部 沉浸 状态栏
 */
internal class DialogToast private constructor(
    private val context: Context,
    layout: ToastLayout,
    duration: Int,
    private val gravity: Int,
    animateIn: Boolean,
    animateOut: Boolean
) : WmToast {

    /**
     * Public so callers can reach the underlying dialog; its window is configured in init after
     * the content view is set.
     */
    val dialog: WmDialog = WmDialog(context, -1)
    private val dismissRunnable: Runnable
    /**
     * Only Toast.LENGTH_SHORT gives 2000 ms; any other value gives 3500 ms, including LENGTH_LONG
     * and a raw millisecond count such as 5000.
     */
    private val durationMillis: Long = if (duration == Toast.LENGTH_SHORT) 2000L else 3500L
    /**
     * Bound to the main looper, so dismissRunnable runs on the UI thread whichever thread posted
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set to true only after dialog.show() succeeds and the dismiss callback is scheduled.
     */
    private var showing = false
    var dismissOnClick = false
        private set

    private var statusBarColor = Color.WHITE
    /**
     * Read by the top-gravity branch to decide whether the window must be tall enough to include
     * the spacer.
     */
    private var hasStatusBarSpace = false

    init {
        // Only layouts that contain statusBarSpace get the spacer height. It keeps the text below
        // the status bar once applySystemUi lets the window draw behind that bar.
        val statusBarSpace = layout.findViewById<View>(R.id.statusBarSpace)
        if (null != statusBarSpace) {
            statusBarSpace.layoutParams.height = DeviceUtil.getStatusBarHeight()
            hasStatusBarSpace = true
        }
        dialog.setContentView(layout)

        dismissRunnable = Runnable {
            // Errors while dismissing are swallowed; the log target is NONE
            val logTarget = LogTarget.NONE
            // Cleared before dismiss() so that a later show() is allowed even if dismissing
            // throws.
            showing = false
            try {
                dialog.dismiss()
            } catch (t: Throwable) {
                when (logTarget) {
                    LogTarget.LOGCAT -> t.printStackTrace()
                    LogTarget.GLOBAL_LOGGER ->
                        LogRouter.log(3, LogTag.DEFAULT.name, null, t, "DialogToast.kt", "run", 56)
                    else -> Unit
                }
            }
        }

        // With no dim, a transparent background and FLAG_NOT_FOCUSABLE, only the layout is drawn
        // and key focus stays with the activity underneath. setFlags(mask, mask) turns that one
        // bit on.
        dialog.window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        // 1: top, 2: bottom, otherwise center
        when (gravity) {
            // Top: the window height is wm_toast_height plus the status bar height when a spacer
            // exists. For example, 56 px plus a 72 px status bar gives a 128 px window.
            1 -> {
                dialog.window?.attributes?.gravity = android.view.Gravity.TOP
                var toastWindowHeight = context.resources.getDimensionPixelSize(R.dimen.wm_toast_height)
                if (hasStatusBarSpace) {
                    toastWindowHeight += DeviceUtil.getStatusBarHeight()
                }
                dialog.window?.attributes?.height = toastWindowHeight
                dialog.window?.attributes?.verticalMargin = 0f
                dialog.window?.let { applySystemUi(it) }
                // Both flags give the full in/out style, and a single flag gives the matching
                // one-way style. Neither flag only logs a message and leaves the window animations
                // unset.
                if (animateIn && animateOut) {
                    dialog.window?.setWindowAnimations(R.style.toastTopWindowAnim)
                } else if (animateIn) {
                    dialog.window?.setWindowAnimations(R.style.toastTopWindowAnimOnlyTopShow)
                } else if (animateOut) {
                    dialog.window?.setWindowAnimations(R.style.toastTopWindowAnimOnlyTopExit)
                } else {
                    LogRouter.log(6, LogTag.DEFAULT.name, "loading or toast animation disable", null,
                        "DialogToast.kt", "<init>", 87)
                }
            }
            2 ->{
                dialog.window?.attributes?.gravity = android.view.Gravity.BOTTOM
                // verticalMargin is a fraction of the screen height, so the toast sits 15% of the
                // screen height above the bottom edge.
                dialog.window?.attributes?.verticalMargin = 0.15f
                if (animateIn && animateOut) {
                    dialog.window?.setWindowAnimations(R.style.toastCenterAndBottomWindowAnim)
                } else if (animateIn) {
                    dialog.window?.setWindowAnimations(R.style.toastCenterAndBottomWindowAnimOnlyBottomShow)
                } else if (animateOut) {
                    dialog.window?.setWindowAnimations(R.style.toastCenterAndBottomWindowAnimOnlyBottomExit)
                } else {
                    LogRouter.log(6, LogTag.DEFAULT.name, "loading or toast animation disable", null,
                        "DialogToast.kt", "<init>", 100)
                }
            }
            else -> {
                // Centre sets neither height nor margin and reuses the bottom animation styles.
                dialog.window?.attributes?.gravity = android.view.Gravity.CENTER
                if (animateIn && animateOut) {
                    dialog.window?.setWindowAnimations(R.style.toastCenterAndBottomWindowAnim)
                } else if (animateIn) {
                    dialog.window?.setWindowAnimations(R.style.toastCenterAndBottomWindowAnimOnlyBottomShow)
                } else if (animateOut) {
                    dialog.window?.setWindowAnimations(R.style.toastCenterAndBottomWindowAnimOnlyBottomExit)
                } else {
                    LogRouter.log(6, LogTag.DEFAULT.name, "loading or toast animation disable", null,
                        "DialogToast.kt", "<init>", 112)
                }
            }
        }

        // A tap does nothing unless setCancelable(true) was called. Removing the pending callback
        // stops the timed dismiss from running again on a dialog that is already gone.
        layout.setOnClickListener {
            if (dismissOnClick) {
                handler.removeCallbacks(dismissRunnable)
                dialog.dismiss()
                showing = false
            }
        }
    }

    /**
     * From API 21, the translucent status flag is cleared and the window draws the system bar
     * background itself. LAYOUT_FULLSCREEN|LAYOUT_STABLE extend the content under the status bar.
     * From API 23 the same flags are written again with LIGHT_STATUS_BAR added for dark icons, and
     * the decor stops fitting system windows.
     */
    fun applySystemUi(window: Window) {
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
    }
    /**
     * Steps run in this order so that if dialog.show() throws BadTokenException, no dismiss is
     * scheduled and showing stays false, which lets show() be tried again.
     */
    override fun show(): Unit = run {
        // Calling show() again while the toast is still showing (no cancel(), auto-dismiss or tap
        // dismiss in between) throws IllegalStateException.
        check(!showing)
        try {
            dialog.show()
            handler.postDelayed(dismissRunnable, durationMillis)
            showing = true
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }

    /**
     * Whether a tap on the toast dismisses it.
     */
    fun setCancelable(cancelable: Boolean) {
        dismissOnClick = cancelable
    }

    fun display() = show()

    fun dismiss() = cancel()

    /**
     * Removes the pending dismiss before closing the dialog and clears showing, so show() can be
     * called afterwards.
     */
    override fun cancel() {
        handler.removeCallbacks(dismissRunnable)
        dialog.cancel()
        showing = false
    }


    companion object {
        fun create(
            context: Context,
            text: String,
            duration: Int,
            style: Int,
            iconType: Int,
            gravity: Int,
            animateIn: Boolean,
            animateOut: Boolean
        ): DialogToast {
            // iconType is used twice: loadIcon turns it into the icon, and ToastLayout uses it to
            // choose the loading or progress layout.
            val layout = ToastLayout(context, loadIcon(context, iconType), style, iconType)
            layout.content = text
            return DialogToast(context, layout, duration, gravity, animateIn, animateOut)
        }

        /**
         * 1 gives success, 2 and 3 both give info, and 4 gives error. Any other value, such as 0,
         * 5 or 6, returns null, so the layout gets no icon and keeps its text colour.
         */
        private fun loadIcon(context: Context, type: Int): Drawable? {
            var iconDrawable: Drawable? = null
            when (type) {
                1 -> {
                    iconDrawable = ResourcesCompat.getDrawable(
                        context.resources, R.drawable.ic_toast_success, null
                    )
                }
                2 -> {
                    iconDrawable = ResourcesCompat.getDrawable(
                        context.resources, R.drawable.ic_toast_info, null
                    )
                }
                3 -> {
                    iconDrawable = ResourcesCompat.getDrawable(
                        context.resources, R.drawable.ic_toast_info, null
                    )
                }
                4 -> {
                    iconDrawable = ResourcesCompat.getDrawable(
                        context.resources, R.drawable.ic_toast_error, null
                    )
                }
            }
            return iconDrawable
        }
    }
}
