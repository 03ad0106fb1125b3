/*
 * A cancelable dialog that shows a block of text in contentTv. Its width is capped by both the
 * screen and a fixed dp limit, and its height follows the text. The global layout listener is
 * attached and detached with the window; after each layout pass it sets the window height from the
 * text's measured height, kept within a dp range. contentText is set after init, since its setter
 * writes straight to the inflated view.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.DisplayUtil
import kotlinx.android.synthetic.main.text_display_dialog_content_view.*

class TextDisplayDialog(
        context: Context
) :
        WmDialog(context) {

    companion object {
        private const val DEF_WIDTH = 327

        /**
         * Shows the whole of a details text that its row had to cut short.
         */
        fun show(context: Context, text: String) {
            TextDisplayDialog(context).apply { contentText = text }.show()
        }
    }

    private lateinit var mContentView: View

    private val resizeListener = ViewTreeObserver.OnGlobalLayoutListener {
        window?.apply {
            val textHeight = contentTv.height + DensityUtil.dpToPx(12 + 12 + 3 + 3 + 18)
            val currentWindowHeight = attributes.height
            // Clamped to 160..480 dp: a short text still gets a 160 dp window, and longer text
            // stops growing at 480 dp.
            val windowHeight = textHeight
                    .coerceAtLeast(DensityUtil.dpToPx(160))
                    .coerceAtMost(DensityUtil.dpToPx(480))
            // Writing attributes triggers another layout and so another callback; writing only a
            // changed height stops that loop.
            if (currentWindowHeight != windowHeight) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(attributes)
                params.height = windowHeight
                attributes = params
            }
        }
    }

    var contentText: String = ""
        set(value) {
            contentTv.text = value
            field = value
        }

    init {
        setupView()
    }

    private fun setupView() {
        mContentView = View.inflate(context, R.layout.text_display_dialog_content_view, null)
        setContentView(mContentView)
        setCancelable(true)

        // For example, on a 360 dp wide screen, 360 - 48 = 312 dp, which is under the 327 dp cap,
        // so the window is 312 dp wide.
        val windowWidth = DisplayUtil.getScreenWidth() - DensityUtil.dpToPx(48)
        window?.apply {
            attributes?.apply {
                width = windowWidth.coerceAtMost(DensityUtil.dpToPx(DEF_WIDTH))
            }
        }
        // The listener is added in onAttachedToWindow and removed in onDetachedFromWindow, so each
        // attach/detach pairs one add with one remove.
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mContentView.viewTreeObserver.addOnGlobalLayoutListener(resizeListener)
    }

    override fun onDetachedFromWindow() {
        mContentView.viewTreeObserver.removeOnGlobalLayoutListener(resizeListener)
        super.onDetachedFromWindow()
    }
}
