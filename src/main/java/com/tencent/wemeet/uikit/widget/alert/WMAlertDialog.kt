/*
 * Shows an AlertContentView in a centered dialog window without a title. The window is 328 dp
 * wide, has no dim and has a transparent background. The update methods forward text to the
 * content view. show waits until the content view has its background or has failed to load it.
 */
package com.tencent.wemeet.uikit.widget.alert

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.tencent.wemeet.uikit.loader.DensityConverter
import com.tencent.wemeet.uikit.widget.WMSafeDialog

class WMAlertDialog private constructor(context: Context, private val contentView: AlertContentView) :
    WMSafeDialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The width is fixed at 328 dp converted to pixels, and the height wraps the content.
        val lp = WindowManager.LayoutParams(DensityConverter.dpToPx(328f), WindowManager.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        setContentView(contentView, lp)
        window?.let {
            // The dim is removed and the window is made transparent, so only the content view's
            // loaded background is visible.
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    fun updateMessage(message: CharSequence) {
        contentView.setMessage(message)
    }

    fun updateMainActionText(mainActionText: String) {
        contentView.setMainActionText(mainActionText)
    }

    fun updateSecondaryActionText(secondaryActionText: String) {
        contentView.setSecondaryActionText(secondaryActionText)
    }

    fun updateAlertActionText(alertActionText: String) {
        contentView.setAlertActionText(alertActionText)
    }

    override fun show() {
        // super.show runs inside the callback, so the window can appear after show has returned,
        // once the background load succeeds or fails.
        contentView.addThemeCallback {
            super.show()
        }
    }

}
