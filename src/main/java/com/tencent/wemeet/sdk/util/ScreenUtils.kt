/*
 * Adjusts and restores the density values of an activity's DisplayMetrics, and reports window
 * sizes. adaptDisplayMetricsIfNeeded reads the real display size. Only when the height is under
 * 960 pixels does it rescale the activity so its width spans 375 density-independent units.
 * restoreDisplayMetrics puts both the activity and application metrics back to the system values.
 * The metrics objects are modified in place, so a restore is needed to undo an adaptation.
 */
package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object ScreenUtils {
    /**
     * 屏幕高度不足960像素时，调整activity的密度属性
     */
    fun adaptDisplayMetricsIfNeeded(activity: Activity) {
        var metrics = DisplayMetrics()
        val wm = activity.windowManager
        var realDensity: Float = 0f
        // getRealMetrics includes system decoration areas, so the 960 check uses the full physical
        // height.
        wm.defaultDisplay.getRealMetrics(metrics)
        realDensity = metrics.density
        LogRouter.log(7, LogTag.Companion.getDefault().getName(), "density = $realDensity , heightPx = ${metrics.heightPixels} ,widthPx = ${metrics.widthPixels}, densityDpi = ${metrics.densityDpi}", null, "ScreenUtils.kt", "adaptDisplayMetricsIfNeeded", 45)
        if (metrics.heightPixels >= 960) {
           return
        }
        //屏幕高度较小的手机
        applyDensity(activity)
    }

    /**
     * 按标准宽度(或高度)更改activity的密度属性
     */
    private fun applyDensity(activity: Activity, standardWidthPt: Int = 375,byHeight:Boolean = false){
        var systemMetrics = Resources.getSystem().displayMetrics
        var activityMetrics = activity.resources.displayMetrics
        // With byHeight, the height is divided by standardWidthPt instead.
        // adaptDisplayMetricsIfNeeded uses only the defaults, width and 375.
        if (byHeight){
            activityMetrics.density = activityMetrics.heightPixels.toFloat() / standardWidthPt
        }else{
            // Example: a 720-pixel-wide activity gets density 720 / 375 = 1.92, so a layout 375
            // units wide fills the width.
            activityMetrics.density = activityMetrics.widthPixels.toFloat() / standardWidthPt
        }
        // Keeps the user's font scale. With system scaledDensity 3.3 and density 3.0, the ratio
        // 1.1 is applied, giving 1.92 × 1.1 = 2.112.
        activityMetrics.scaledDensity =
            activityMetrics.density * (systemMetrics.scaledDensity / systemMetrics.density)
        // Continuing the example, (160 × 1.92).toInt() truncates 307.2 to 307.
        activityMetrics.densityDpi = (160 * activityMetrics.density).toInt()
    }


    /**
     * 用系统的密度属性恢复activity和app的密度属性
     */
    fun restoreDisplayMetrics(activity: Activity) {
        var systemMetrics = Resources.getSystem().displayMetrics
        var appMetrics = AppGlobals.application.resources.displayMetrics
        var activityMetrics = activity.resources.displayMetrics


        // Activity and application metrics are both reset, although applyDensity changes only the
        // activity's.
        activityMetrics.density = systemMetrics.density
        activityMetrics.scaledDensity = systemMetrics.scaledDensity
        activityMetrics.densityDpi = systemMetrics.densityDpi

        appMetrics.density = systemMetrics.density
        appMetrics.scaledDensity = systemMetrics.scaledDensity
        appMetrics.densityDpi = systemMetrics.densityDpi
    }

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From Android R, the width is the window bounds minus the left and right system bar
        // insets, counted even while the bars are hidden. Earlier versions use getMetrics.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = wm.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            outMetrics.widthPixels
        }
    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Unlike getScreenWidth, both branches keep the system bar area: window bounds from R on,
        // and the real display height before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = wm.currentWindowMetrics
            return windowMetrics.bounds.height()
        } else {
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(outMetrics)
            return outMetrics.heightPixels
        }
    }

    /**
     * 导航栏相关的系统设置项
     */
    private val navigationSettingKeys = listOf(
        "navigation_gesture_on",
        "manual_hide_navigationbar"
    )


}
