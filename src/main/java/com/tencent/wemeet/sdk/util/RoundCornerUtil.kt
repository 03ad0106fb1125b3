package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object RoundCornerUtil {
    /**
     * The drawable's own bitmap when it has one, else the drawable drawn at its intrinsic size
     * (1 px where it has none).
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /** A copy of [bitmap] with corners of [radius] px. */
    fun roundCorner(bitmap: Bitmap, radius: Int): Bitmap = BitmapUtil.toRoundedBitmap(bitmap, radius.toFloat())
}
