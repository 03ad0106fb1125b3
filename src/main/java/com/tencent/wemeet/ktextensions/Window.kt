/*
 * Hides or shows the status bar by adding or clearing FLAG_FULLSCREEN on the window.
 */
package com.tencent.wemeet.ktextensions

import android.view.Window
import android.view.WindowManager

/**
 * 退出全屏
 *
 */
fun Window.showStatusBar() {
    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/**
 * 全屏
 *
 */
fun Window.hideStatusBar() {
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
