/*
 * Blurs a bitmap by shrinking it to a quarter of each side, lightening it toward a background
 * colour, running a two-pass StackBlur on the small copy and scaling the result back to the input
 * size. blurBitmap handles the scaling and returns a new bitmap. stackBlur rewrites the scaled
 * bitmap's pixels in place: first along each row into separate red, green and blue arrays, then
 * down each column from those arrays back into the packed pixel array.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlin.math.abs

/**
 * Gaussian-like blur using StackBlur.
 *
 * StackBlur approach is implemented in a pure JVM-compatible way.
 *
 * Usage:
 * ```
 * val blurred = GaussianBlur.blurBitmap(bitmap, 12, backgroundColor)
 * ```
 */
object GaussianBlur {

    /**
     * Apply a blur to the given bitmap using a pure StackBlur algorithm.
     *
     * - The bitmap is first scaled down to a quarter of its size, lightened with
     *   [backgroundColor], blurred, then up-scaled back to the original size.
     *
     * Returns the blurred bitmap or null if the input is too small or scaling failed.
     */
    fun blurBitmap(bitmap: Bitmap, radius: Int, backgroundColor: String): Bitmap? {
        // Integer division shrinks each side; e.g. 100x60 becomes 25x15, while any side under 4
        // pixels becomes 0.
        val down = 4
        val scaledWidth = bitmap.width / down
        val scaledHeight = bitmap.height / down
        // A zero side is logged and gives null rather than being passed to createScaledBitmap,
        // which rejects a zero size.
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            LogRouter.log(3, LogTag.defaultTag().name, "invalid bitmap(${bitmap.width} x ${bitmap.height}) for gaussian blur.", IllegalArgumentException("scaled width and height must be > 0"), "GaussianBlur.kt", "blurBitmap", 18)
            return null
        }
        val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true) ?: return null
        // lighten the scaled bitmap with the background color
        val canvas = Canvas()
        canvas.setBitmap(scaled)
        // LIGHTEN keeps, per channel, the brighter of each pixel and the colour, so dark areas
        // rise toward the background colour before blurring.
        canvas.drawColor(backgroundColor.toColorOrDefault(), PorterDuff.Mode.LIGHTEN)
        // apply pure StackBlur
        stackBlur(scaled, radius)
        // scale back to original size
        return Bitmap.createScaledBitmap(scaled, bitmap.width, bitmap.height, true)
    }

    // Pure StackBlur implementation (no RenderScript), blurs the bitmap in place
    private fun stackBlur(bitmap: Bitmap, radius: Int) {
        // A radius below 1 leaves the pixels as they are, so the caller still gets the scaled-down
        // and scaled-up copy.
        if (radius < 1) return
        val width = bitmap.width
        val height = bitmap.height
        val pix = IntArray(width * height)
        bitmap.getPixels(pix, 0, width, 0, 0, width, height)

        val wm = width - 1
        val hm = height - 1
        // div is the window width; radius 2 gives a 5-pixel window.
        val div = radius + radius + 1

        val r = IntArray(width * height)
        val g = IntArray(width * height)
        val b = IntArray(width * height)
        var rsum: Int
        var gsum: Int
        var bsum: Int
        var p: Int
        var yi: Int
        var yw: Int

        val vmin = IntArray(maxOf(width, height))
        // divsum becomes (radius+1)^2, the total of the triangular weights; radius 2 has weights
        // 1,2,3,2,1, which total 9.
        var divsum = (div + 1) shr 1
        divsum *= divsum
        // dv[sum] equals sum / divsum, so each weighted average is a table lookup; 256*divsum
        // entries cover the largest possible sum, 255*divsum.
        val dv = IntArray(256 * divsum)
        for (j in dv.indices) {
            dv[j] = (j / divsum)
        }

        // stack is a ring of the div samples in the current window, indexed by stackpointer modulo
        // div.
        val stack = Array(div) { IntArray(3) }
        var stackpointer: Int
        var stackstart: Int
        // The out sums hold the samples at or before the centre, whose weights fall as the window
        // advances; the in sums hold the samples after it, so each step updates rsum without
        // re-summing the window.
        var routsum: Int
        var goutsum: Int
        var boutsum: Int
        var rinsum: Int
        var ginsum: Int
        var binsum: Int

        yw = 0
        yi = 0
        for (y in 0 until height) {
            rsum = 0; gsum = 0; bsum = 0
            rinsum = 0; ginsum = 0; binsum = 0
            routsum = 0; goutsum = 0; boutsum = 0
            for (i in -radius..radius) {
                // Clamping the index to 0..wm repeats the edge pixel wherever the window reaches
                // past the row.
                p = pix[yi + minOf(wm, maxOf(i, 0))]
                val sir = stack[i + radius]
                // These lines split the packed pixel into its 8-bit red, green and blue parts;
                // alpha is dropped here and set to opaque on output.
                sir[0] = (p and 0xff0000) shr 16
                sir[1] = (p and 0xff00) shr 8
                sir[2] = (p and 0xff)
                val rbs2 = radius + 1 - abs(i)
                rsum += sir[0] * rbs2
                gsum += sir[1] * rbs2
                bsum += sir[2] * rbs2
                if (i > 0) {
                    rinsum += sir[0]; ginsum += sir[1]; binsum += sir[2]
                } else {
                    routsum += sir[0]; goutsum += sir[1]; boutsum += sir[2]
                }
            }
            stackpointer = radius
            for (fx in 0 until width) {
                if (rsum >= dv.size || gsum >= dv.size || bsum >= dv.size) return
                r[yi] = dv[rsum]
                g[yi] = dv[gsum]
                b[yi] = dv[bsum]
                rsum -= routsum; gsum -= goutsum; bsum -= boutsum
                // stackstart modulo div is the oldest, leftmost sample; it is removed from the out
                // sums and its slot is reused for the incoming pixel.
                stackstart = stackpointer - radius + div
                val sir2 = stack[stackstart % div]
                routsum -= sir2[0]; goutsum -= sir2[1]; boutsum -= sir2[2]
                if (y == 0) {
                    // The clamped index of the pixel entering the window depends only on fx, so it
                    // is computed on the first row and reused for every later row.
                    vmin[fx] = minOf(fx + radius + 1, wm)
                }
                p = pix[yw + vmin[fx]]
                sir2[0] = (p and 0xff0000) shr 16
                sir2[1] = (p and 0xff00) shr 8
                sir2[2] = (p and 0xff)
                rinsum += sir2[0]; ginsum += sir2[1]; binsum += sir2[2]
                rsum += rinsum; gsum += ginsum; bsum += binsum
                // As the centre advances, the new centre sample moves from the in sums to the out
                // sums.
                stackpointer++
                stackpointer %= div
                val sir3 = stack[stackpointer % div]
                routsum += sir3[0]; goutsum += sir3[1]; boutsum += sir3[2]
                rinsum -= sir3[0]; ginsum -= sir3[1]; binsum -= sir3[2]
                yi++
            }
            yw += width
        }
        for (x in 0 until width) {
            rsum = 0; gsum = 0; bsum = 0
            rinsum = 0; ginsum = 0; binsum = 0
            routsum = 0; goutsum = 0; boutsum = 0
            // yp starts radius rows above the top, and maxOf(0, yp) clamps those reads to the
            // first row.
            var yp = -radius * width
            for (i in -radius..radius) {
                yi = maxOf(0, yp) + x
                val sir4 = stack[i + radius]
                sir4[0] = r[yi]
                sir4[1] = g[yi]
                sir4[2] = b[yi]
                val rbs3 = radius + 1 - abs(i)
                rsum += r[yi] * rbs3
                gsum += g[yi] * rbs3
                bsum += b[yi] * rbs3
                if (i > 0) {
                    rinsum += sir4[0]; ginsum += sir4[1]; binsum += sir4[2]
                } else {
                    routsum += sir4[0]; goutsum += sir4[1]; boutsum += sir4[2]
                }
                // Once i reaches hm, yp stops moving, so an image shorter than the window repeats
                // its bottom row instead of reading past the arrays.
                if (i < hm) {
                    yp += width
                }
            }
            yi = x
            stackpointer = radius
            for (fy in 0 until height) {
                // The averaged channels are packed with alpha 0xff, so every output pixel is
                // opaque.
                pix[yi] = (0xff shl 24) or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]
                rsum -= routsum; gsum -= goutsum; bsum -= boutsum
                stackstart = stackpointer - radius + div
                val sir5 = stack[stackstart % div]
                routsum -= sir5[0]; goutsum -= sir5[1]; boutsum -= sir5[2]
                if (x == 0) {
                    // On the first column, vmin is refilled with row offsets (row times width) for
                    // the vertical pass, replacing the column indices used by the row pass.
                    vmin[fy] = minOf(fy + radius + 1, hm) * width
                }
                p = x + vmin[fy]
                sir5[0] = r[p]
                sir5[1] = g[p]
                sir5[2] = b[p]
                rinsum += sir5[0]; ginsum += sir5[1]; binsum += sir5[2]
                rsum += rinsum; gsum += ginsum; bsum += binsum
                stackpointer++
                stackpointer %= div
                val sir6 = stack[stackpointer]
                routsum += sir6[0]; goutsum += sir6[1]; boutsum += sir6[2]
                rinsum -= sir6[0]; ginsum -= sir6[1]; binsum -= sir6[2]
                yi += width
            }
        }
        // This writes the result back into the scaled bitmap, which blurBitmap then scales up.
        bitmap.setPixels(pix, 0, width, 0, 0, width, height)
    }
}
