/*
 * Shorthands that set one compound drawable of a TextView from a resource id, drawn at its
 * intrinsic size.
 */
package com.tencent.wemeet.ktextensions

import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * 以下扩展方法用于简化根据资源设置 TextView 的 compound Drawable 的代码
 *
 */

fun TextView.setLeftCompoundDrawablesWithIntrinsicBounds(@DrawableRes leftDrawableRes: Int) {
    // A resource id of 0 means no drawable, so each helper also clears the other three sides.
    this.setCompoundDrawablesWithIntrinsicBounds(leftDrawableRes, 0, 0, 0)
}

fun TextView.setTopCompoundDrawablesWithIntrinsicBounds(@DrawableRes topDrawableRes: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(0, topDrawableRes, 0, 0)
}

fun TextView.setRightCompoundDrawablesWithIntrinsicBounds(@DrawableRes rightDrawableRes: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawableRes, 0)
}
