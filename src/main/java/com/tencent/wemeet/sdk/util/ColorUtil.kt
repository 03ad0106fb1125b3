/*
 * Converts and splits packed ARGB colour ints.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorUtil {
    /**
     * 将颜色资源转换成例如"#ff111111"的字符串
     */
    fun colorToHex(context: Context, @ColorRes color: Int): String {
        return "#" + Integer.toHexString(ContextCompat.getColor(context, color))
    }
    fun withAlpha(alpha: Float, @ColorInt color: Int): Int {
        // alpha is scaled to 0..255 and truncated, so 0.5 gives 127 (0x7f) and 0xFF112233 becomes
        // 0x7F112233; the colour's own alpha byte is dropped.
        val alphaByte = (0xff * alpha).toLong()
        return ((alphaByte shl 24) or (color.toLong() and 0x00ffffff)).toInt()
    }

    fun extractRgb(@ColorInt color: Int, rgb: IntArray) {
        // An array of any size other than 3 is left untouched. With a three-slot array, 0xFF112233
        // fills it with 17, 34 and 51, and alpha is ignored.
        if (rgb.size != 3) {
            return
        }
        rgb[0] = (0xff0000 and color) shr 16
        rgb[1] = (0xff00 and color) shr 8
        rgb[2] = color and 0xff
    }
}
