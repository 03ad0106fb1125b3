/*
 * Detects the soft keyboard on older Android versions by showing an invisible popup that is 1px
 * wide and screen-height tall, using SOFT_INPUT_ADJUST_RESIZE. When the keyboard opens, the
 * popup's visible display frame shrinks. onGlobalLayout compares that frame with the tallest one
 * seen so far and reports opened or closed to the listener. detach clears the listener, removes
 * the layout observer and dismisses the popup.
 */
package com.tencent.wemeet.module.calendarevent.inputpanel

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.ScreenUtils
import com.tencent.wemeet.sdk.util.log.LogHelper

/**
 * 内部使用的键盘状态监听辅助类（低版本 Android < 11 使用）。
 */
class KeyboardStatePopupWindow(private val context: Context, private val anchorView: View) :
    PopupWindow(),
    ViewTreeObserver.OnGlobalLayoutListener {
    /** 键盘是否可见 */
    private var isKeyboardVisible = false

    /** 当前键盘高度 */
    private var keyboardHeight = 0

    /** 初始视口最大高度（用于与当前高度对比） */
    private var maxFrameHeight = 0

    private var listener: KeyboardStateListener? = null

    init {
        val view = View(context)
        setContentView(view)
        width = 1
        height = ScreenUtils.getScreenHeight(context)
        // A transparent background keeps the 1px popup invisible over the anchor.
        setBackgroundDrawable(ColorDrawable(0))
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        view.getViewTreeObserver().addOnGlobalLayoutListener(this)
        // Posting waits until the anchor is attached. The popup is not shown if the context is not
        // an Activity or the Activity is finishing.
        anchorView.post {
            val activity: Activity? = context.asActivity()
            if (activity == null || activity.isFinishing) {
                return@post
            }
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    override fun onGlobalLayout() {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        // The tallest frame seen stands in for the keyboard-free height and only ever grows.
        if (r.height() > maxFrameHeight) {
            maxFrameHeight = r.height()
        }
        val screenHeight = ScreenUtils.getScreenHeight(contentView.context)
        val diff = maxFrameHeight - r.height()
        LogHelper.log("onGlobalLayout " + diff + " " + r.height() + " " + screenHeight, "ImeFollower.kt", "onGlobalLayout", 199)
        // Differences of 150px or less count as no keyboard. For example, a max of 2000 and a
        // current height of 1200 give a diff of 800, which counts as visible.
        val visible = 150 < diff
        if (visible && (!isKeyboardVisible || this.keyboardHeight != diff)) {
            isKeyboardVisible = true
            // The listener receives the old keyboardHeight before it is updated, so the first
            // opening reports fromHeight 0.
            listener?.onOpened(keyboardHeight, diff)
            keyboardHeight = diff
        } else if (isKeyboardVisible && !visible) {
            isKeyboardVisible = false
            listener?.onClosed()
            keyboardHeight = 0
        }
    }

    fun detach() {
        listener = null
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        dismiss()
    }

    fun setListener(listener: KeyboardStateListener) {
        this.listener = listener
    }

    interface KeyboardStateListener {
        fun onOpened(fromHeight: Int, toHeight: Int)
        fun onClosed()
    }
}
