/*
 * Decodes bitmaps from files and resources on the IO dispatcher, and builds new ARGB_8888 bitmaps
 * by rounding, filling or layering existing ones.
 */
package com.tencent.wemeet.sdk.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtil {

    /**
     * 加载文件路径对应图片为bitmap.
     */
    suspend fun decodeFile(
        path: String,
        options: BitmapFactory.Options? = null
    ): Bitmap? {
        var bitmap: Bitmap? = null

        // Decoding runs on Dispatchers.IO while the caller resumes on its own dispatcher. Any
        // Throwable, including OutOfMemoryError, becomes a logged null, and so does a file
        // BitmapFactory cannot decode.
        withContext(Dispatchers.IO) {
            bitmap = try {
                BitmapFactory.decodeFile(path, options)
            } catch (t: Throwable) {
                Log.e("BitmapFactory", "decodeFile failed $t")
                null
            }
        }

        return bitmap
    }

    /**
     * 加载资源图片用的bitmap.
     */
    suspend fun decodeResource(
        resources: Resources,
        resId: Int,
        opts: BitmapFactory.Options? = null
    ): Bitmap? {
        var bitmap: Bitmap? = null

        // Same pattern as decodeFile: errors and undecodable resources both yield null.
        withContext(Dispatchers.IO) {
            bitmap = try {
                BitmapFactory.decodeResource(resources, resId, opts)
            } catch (t: Throwable) {
                Log.e("BitmapFactory", "decodeRes failed $t")
                null
            }
        }

        return bitmap
    }

    /**
     * 转换bitmap为圆角图片.
     * @param bitmap 原bitmap.
     * @param radius 圆角大小.

     * @return 圆角bitmap.
     */
    fun toRoundedBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        // A new transparent bitmap is produced, and the input bitmap is neither changed nor
        // recycled.
        val output =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0x1
        // -0x1 is opaque white; only its alpha matters, since the rounded rectangle serves as the
        // mask.
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // SRC_IN keeps source pixels only where the rounded rectangle left alpha, so the corners
        // outside the radius stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * A bitmap of the given size filled with one colour (a dimming mask, say).
     */
    fun createColorBitmap(color: Int, width: Int, height: Int): Bitmap {
        // Sizes are clamped to at least 1 because createBitmap throws on zero or negative
        // dimensions. For example, width 0 and height 50 give a 1x50 bitmap.
        val output = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        output.eraseColor(color)
        return output
    }

    /**
     * [bottom] with [top] drawn over it, stretched to the bottom bitmap's size. Neither input is
     * recycled.
     */
    fun overlay(bottom: Bitmap, top: Bitmap): Bitmap {
        // A mutable copy is needed to draw on. A null source rect draws all of top, scaled into
        // the full output bounds.
        val output = bottom.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(output).drawBitmap(top, null, Rect(0, 0, output.width, output.height), Paint())
        return output
    }
}
