/*
 * Extension functions that set or read the window's status bar color, from a color resource or
 * from a raw ARGB value.
 */
package com.tencent.wemeet.ktextensions

import android.app.Activity
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Activity.setStatusBarColor(@ColorRes color: Int) {
    window.let {
        // 清除透明状态栏模式
        it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 添加可修改状态栏颜色 FLAG
        it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // getColor resolves the resource against this activity's theme; an unknown id throws
        // Resources.NotFoundException.
        it.statusBarColor = ContextCompat.getColor(this, color)
    }
}

/**
 * Same steps as setStatusBarColor, but takes an already resolved color, so no resource lookup
 * happens.
 */
fun Activity.setStatusBarColorByColorValue(@ColorInt color: Int) {
    window.let {
        it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        it.statusBarColor = color
    }
}

fun Activity.getStatusBarColor(): Int {
    return window.let { it.statusBarColor }
}
