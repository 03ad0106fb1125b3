/*
 * Shows a tooltip bubble that points at an anchor view, above or below it depending on gravity. A
 * PopoverView supplies the content and is wrapped in an AnchorPopupWindow. Property delegates send
 * text, icon, visibility and listener settings straight to the bubble's child views. For bottom
 * gravity, init moves the arrow above the bubble and flips it. show places the window and starts a
 * main-thread auto-dismiss timer, which dismiss cancels before closing.
 */
package com.tencent.wemeet.uikit.widget.anchor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.tencent.wemeet.uikit.delegate.AutoWidthTextDelegate
import com.tencent.wemeet.uikit.delegate.DismissListenerDelegate
import com.tencent.wemeet.uikit.delegate.ImageButtonDelegate
import com.tencent.wemeet.uikit.delegate.LazyViewDelegate
import com.tencent.wemeet.uikit.delegate.TextLinkClickDelegate
import com.tencent.wemeet.uikit.delegate.ViewDelegate
import com.tencent.wemeet.uikit.loader.DensityConverter
import com.tencent.wemeet.uikit.widget.button.IconButtonLifecycle

/**
 * 气泡提示弹窗。
 * @param context 用于生成气泡内容视图的上下文
 * @param gravity 气泡的对齐方式，分别为48(上方)和80(下方)
 * @param shouldInterceptTouch 是否拦截触摸事件
 */
class TipPopup(private val context: Context, private val gravity: Int = Gravity.TOP, shouldInterceptTouch: Boolean = true) {

    companion object {
        // 气泡尖尖的宽度
        private const val ARROW_WIDTH_DP = 32f

        // 气泡文字的最大宽度
        private const val MAX_TEXT_WIDTH_DP = 240f
    }

    // 自动消失时间
    private var autoDismissDelay: Long = 8_000

    /** 设置气泡自动消失时间 */
    fun setAutoDismissDelay(delay: Long) {
        // A delay of 0 turns auto-dismiss off, and a new value only applies from the next call to
        // show.
        autoDismissDelay = delay
    }

    // 气泡内的文字
    @set:JvmName("assignPopupText")
    private var popupText: CharSequence by AutoWidthTextDelegate(DensityConverter.dpToPx(MAX_TEXT_WIDTH_DP)) {
        // The width limit is MAX_TEXT_WIDTH_DP converted to pixels once, when the TipPopup is
        // created.
        contentView.binding.tvText
    }

    /** 设置气泡内的文字内容 */
    fun setPopupText(text: CharSequence) {
        this.popupText = text
    }

    // 弹窗关闭监听
    @set:JvmName("assignDismissListener")
    private var dismissListener: PopupWindow.OnDismissListener? by DismissListenerDelegate { popupWindow }

    /** 设置弹窗关闭监听 */
    fun setDismissListener(listener: PopupWindow.OnDismissListener?) {
        this.dismissListener = listener
    }

    // 气泡内容视图
    private val contentView: PopoverView = PopoverView(context)
    /**
     * The trailing predicate is true exactly when the bubble offers no button of its own for the
     * user to close it.
     */
    private val popupWindow =
        AnchorPopupWindow(
            context,
            contentView,
            contentView.binding.ivArrow,
            shouldInterceptTouch
        ) {
            // 关闭按钮与“我知道了”均不可见时返回true
            if (contentView.binding.ivClose.visibility == View.VISIBLE || contentView.binding.tvKnown.visibility == View.VISIBLE) {
                false
            } else {
                true
            }
        }

    // 气泡内的子控件属性
    var showLeftIcon: Boolean by LazyViewDelegate { contentView.binding.ivIcon } // 左侧图标是否可见
    /**
     * The cast requires ivIcon to implement IconButtonLifecycle; otherwise accessing this property
     * throws ClassCastException.
     */
    var leftIconResId: String by ImageButtonDelegate {
        contentView.binding.ivIcon as IconButtonLifecycle
    } // 左侧图标资源
    var leftIconClickListener: View.OnClickListener? by ViewDelegate { contentView.binding.ivIcon } // 左侧图标点击监听
    var showCloseIcon: Boolean by LazyViewDelegate { contentView.binding.ivClose } // 关闭按钮是否可见
    var showKnownText: Boolean by LazyViewDelegate { contentView.binding.tvKnown } // “我知道了”是否可见
    var knownText: String by TextLinkClickDelegate({ contentView.binding.tvKnown }) {
        popupWindow.dismiss()
    } // “我知道了”文字，点击后关闭气泡

    @Suppress("UNUSED_PARAMETER")
    private fun onKnownTextClick(view: View) {
        popupWindow.dismiss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View) {
        popupWindow.dismiss()
    }

    /**
     * Bound to the main looper, so the auto-dismiss runs on the UI thread whichever thread calls
     * show.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        // Any other gravity, such as Gravity.CENTER, throws IllegalArgumentException during
        // construction.
        require(gravity in intArrayOf(Gravity.TOP, Gravity.BOTTOM))
        require(autoDismissDelay >= 0)

        popupWindow.setArrowParams(
            DensityConverter.dpToPx(4f),
            DensityConverter.dpToPx(10f),
            DensityConverter.dpToPx(6.5f),
            DensityConverter.dpToPx(32f),
            DensityConverter.dpToPx(10f),
            DensityConverter.dpToPx(10f)
        )

        if (gravity == Gravity.BOTTOM) {
            // 尖尖朝上
            val ivArrow = contentView.binding.ivArrow
            // Re-adding the arrow at index 0 puts it above the bubble in the vertical layout, so
            // it sits between the anchor and the bubble.
            contentView.removeView(ivArrow)
            val lp = LinearLayout.LayoutParams(
                DensityConverter.dpToPx(ARROW_WIDTH_DP),
                DensityConverter.dpToPx(14f)
            )
            // The negative margins pull the 14 dp arrow 7 dp into the bubble and 2 dp toward the
            // anchor, and the raised z draws it over the bubble's edge.
            lp.bottomMargin = -DensityConverter.dpToPx(7f)
            lp.topMargin = -DensityConverter.dpToPx(2f)
            contentView.addView(ivArrow, 0, lp) // add as the first child of contentView
            contentView.binding.ivArrow.rotation = 180F
            contentView.binding.ivArrow.z =
                contentView.binding.popupBubbleLayout.z + 1 // make sure arrow at front
        }

        // set clicks listener
        contentView.binding.tvKnown.setOnClickListener(::onKnownTextClick)
        contentView.binding.ivClose.setOnClickListener(::onCloseClick)
    }

    /**
     * 展示气泡提示弹窗。
     * @param anchor 气泡指向的锚点view
     */
    fun show(anchor: View) {
        popupWindow.show(anchor, gravity)

        // 设置自动消失
        handler.removeCallbacksAndMessages(null)
        // Earlier timers were just removed, so each show restarts the countdown. With the default
        // 8000 ms, a show at 0 s followed by another at 5 s closes the bubble at 13 s.
        if (autoDismissDelay > 0) {
            handler.postDelayed({
                onAutoDismiss()
            }, autoDismissDelay)
        }
    }

    private fun onAutoDismiss() {
        dismiss()
    }

    /** 手动关闭气泡提示弹窗 */
    fun dismiss() {
        // Cancelling first stops a pending timer from calling dismiss again after a manual close.
        handler.removeCallbacksAndMessages(null)
        popupWindow.dismiss()
    }
}
