package com.tencent.wemeet.sdk.base

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import androidx.core.view.ViewCompat

/**
 * Keeps a screen's window insets current after a configuration change: content that draws behind
 * the system bars may also use the display cutout area, and the views are asked to apply the
 * insets again.
 */
object WindowInsetsHelper {

    fun update(activity: Activity, useCutout: Boolean) {
        val window = activity.window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = if (useCutout) {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                } else {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                }
            }
        }
        ViewCompat.requestApplyInsets(window.decorView)
    }
}
