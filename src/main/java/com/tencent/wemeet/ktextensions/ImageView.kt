/*
 * Clears an ImageView's color filter and restores full image opacity.
 */
package com.tencent.wemeet.ktextensions

import android.widget.ImageView

/**
 * 以下扩展方法用于去除 ImageView 的置灰效果
 *
 */

fun ImageView.disableGrayScaleEffect() {
    this.colorFilter = null
    this.imageAlpha = 255
}
