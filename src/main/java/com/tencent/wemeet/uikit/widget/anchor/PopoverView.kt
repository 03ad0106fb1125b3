/*
 * Builds the content of an anchored bubble popup as a vertical LinearLayout, styled from
 * PopoverUiLoader.popover both at construction and on every theme refresh. onRefresh sets the text
 * style and size, sets the arrow image, and asks the loader for the bubble background through a
 * DrawableCallback. addThemeCallback holds work back until that background has arrived, so callers
 * act on a fully styled bubble. onRelease drops any work still held.
 */
package com.tencent.wemeet.uikit.widget.anchor

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.app.postOnUiThread
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.app.Theme
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.databinding.PopoverViewBinding
import com.tencent.wemeet.uikit.delegate.TextViewUtil
import com.tencent.wemeet.uikit.loader.DrawableCallback
import com.tencent.wemeet.uikit.loader.popup.PopoverUiLoader
import com.tencent.wemeet.uikit.widget.ThemeAwareView

class PopoverView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ThemeAwareView {

    override var currentTheme: Theme = ThemeManager.defaultTheme
    val binding: PopoverViewBinding

    init {
        orientation = VERTICAL
        // Passing this as the parent makes the inflated views children of this LinearLayout, which
        // lets TipPopup remove and re-insert the arrow.
        binding = PopoverViewBinding.inflate(LayoutInflater.from(context), this)
        initTheme()
        // Styling runs once here, so the view is already styled before any later theme refresh
        // calls onRefresh again.
        onRefresh()
    }

    override fun onAttach() {
        defaultOnAttach()
    }

    override fun onDetach() {
        defaultOnDetach()
    }

    fun initTheme() {
        defaultInitTheme()
    }

    override fun onRefresh() {
        defaultOnRefresh()
        val popoverData = PopoverUiLoader.popover
        TextViewUtil.applyTextStyle(
            binding.tvText,
            popoverData.textSize,
            popoverData.textColor,
            null,
            popoverData.textStyle,
            popoverData.textLineSpacingMulti
        )
        // tvKnown takes only the size from the popover data, not the colour or style that tvText
        // gets.
        binding.tvKnown.textSize = popoverData.textSize // 字大小
        PopoverUiLoader.applyBackground(
            binding.popupBubbleLayout,
            object : DrawableCallback {
                // A failed load still runs and clears the held callback, so a caller waiting in
                // addThemeCallback is not left blocked without a background.
                override fun onClear() {
                    LogRouter.log(
                        1,
                        LogTag.defaultTag.name,
                        "load popup bg failed:${popoverData.bgImage}",
                        null,
                        "unknown_file",
                        "unknown_method",
                        0
                    )
                    pendingCallback?.invoke()
                    pendingCallback = null
                }

                override fun onDrawable(drawable: Drawable) {
                    binding.popupBubbleLayout.background = drawable
                    pendingCallback?.invoke()
                    pendingCallback = null
                }
            }
        )
        PopoverUiLoader.applyArrowImage(binding.ivArrow)
    }

    // 气泡背景尚未加载时暂存的回调，背景加载结束后执行
    private var pendingCallback: (() -> Unit)? = null
    /**
     * Runs func at once if the bubble already has a background; otherwise stores it until onClear
     * or onDrawable. Only one function is held, so a second call made before loading ends replaces
     * the first.
     */
    override fun addThemeCallback(func: () -> Unit) {
        postOnUiThread(context) {
            if (binding.popupBubbleLayout.background != null) {
                func()
            } else {
                pendingCallback = func
            }
        }
    }

    override fun onRelease() {
        defaultOnRelease()
        // Clearing the callback here stops a load that finishes after release from running stale
        // work.
        pendingCallback = null
    }
}
