package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.tencent.wemeet.sdk.app.AppGlobals

/**
 * Screen size (by [ScreenUtils]), status bar height (by [DeviceUtil]) and the status bar's look.
 *
 * A "light" status bar is Android's: a light background with dark icons. "Dark mode" asks for dark
 * icons as well; setStatusBarMode and setStatusBarStyle take whether the bar sits on a dark
 * background, so it gets light icons.
 */
object ScreenUtil {
    /**
     * The status bar's height and look, also reached as [statusBar].
     */
    object StatusBarHeight {
        @JvmStatic
        fun getHeight(): Int = DeviceUtil.getStatusBarHeight()

        @JvmStatic
        fun setLightStatusBar(activity: Activity, light: Boolean) = ScreenUtil.setLightStatusBar(activity, light)

        @JvmStatic
        fun setStatusBarLightMode(activity: Activity, light: Boolean) = ScreenUtil.setLightStatusBar(activity, light)

        @JvmStatic
        fun setStatusBarMode(activity: Activity, darkBackground: Boolean) = ScreenUtil.setStatusBarMode(activity, darkBackground)

        @JvmStatic
        fun setStatusBarStyle(activity: Activity, darkBackground: Boolean) = ScreenUtil.setStatusBarMode(activity, darkBackground)
    }

    val statusBar: StatusBarHeight
        get() = StatusBarHeight

    @JvmStatic
    fun getStatusBarHeight(): Int = DeviceUtil.getStatusBarHeight()

    @JvmStatic
    fun getScreenWidth(): Int = ScreenUtils.getScreenWidth(AppGlobals.application)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = ScreenUtils.getScreenHeight(context)

    /**
     * Light status bar: dark icons on a light background.
     */
    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    @JvmStatic
    fun setStatusBarLightMode(activity: Activity, light: Boolean) = setLightStatusBar(activity, light)

    /**
     * Dark mode: dark icons.
     */
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity, darkIcons: Boolean) = setLightStatusBar(activity, darkIcons)

    /**
     * A bar on a dark background gets light icons.
     */
    @JvmStatic
    fun setStatusBarMode(activity: Activity, darkBackground: Boolean) = setLightStatusBar(activity, !darkBackground)

    @JvmStatic
    fun setStatusBarVisible(activity: Activity, visible: Boolean) = setFullScreen(activity, !visible)

    /**
     * Full screen hides the status bar.
     */
    @JvmStatic
    fun setFullScreen(activity: Activity, fullScreen: Boolean) {
        if (fullScreen) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Immersive: the content is laid out under a transparent status bar.
     */
    @JvmStatic
    fun setImmersive(activity: Activity, immersive: Boolean) {
        val window = activity.window
        val decorView = window.decorView
        val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (immersive) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = decorView.systemUiVisibility or layoutFlags
        } else {
            decorView.systemUiVisibility = decorView.systemUiVisibility and layoutFlags.inv()
        }
    }
}
