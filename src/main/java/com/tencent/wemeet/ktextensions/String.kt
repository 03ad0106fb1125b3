/*
 * Parses "#RRGGBB", "#AARRGGBB" or a color name, returning white when parsing fails.
 */
package com.tencent.wemeet.ktextensions

import android.graphics.Color

import androidx.annotation.ColorInt

@ColorInt
fun String.toColorOrDefault(): Int {
  return try {
    Color.parseColor(this)
  } catch (e: IllegalArgumentException) {
    e.printStackTrace()
    Color.WHITE
  }
}
