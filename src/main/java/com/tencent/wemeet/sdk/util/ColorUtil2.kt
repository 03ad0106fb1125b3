/*
 * Parses a color string through Android's Color, returning 0 instead of throwing when parsing
 * fails.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.Color

class ColorUtil2 : Color() {
    companion object {
        fun parseColor(color: String): Int {
            return try {
                Color.parseColor(color)
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }
        }
    }
}
