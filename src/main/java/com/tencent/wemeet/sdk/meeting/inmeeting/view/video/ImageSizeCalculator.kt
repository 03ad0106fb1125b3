package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import com.tencent.wemeet.sdk.util.ItemSize

/**
 * Fits a video picture into the area it is shown in, keeping its aspect ratio.
 */
object ImageSizeCalculator {
    const val ORIENTATION_PORTRAIT = 0
    const val ORIENTATION_LANDSCAPE = 1

    /** The largest [srcWidth] x [srcHeight] size that fits in [dstWidth] x [dstHeight], into [out]. */
    fun fit(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, out: ItemSize) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            out.width = dstWidth
            out.height = dstHeight
            return
        }
        val scale = minOf(dstWidth / srcWidth.toFloat(), dstHeight / srcHeight.toFloat())
        out.width = (srcWidth * scale).toInt()
        out.height = (srcHeight * scale).toInt()
    }

    fun orientationOf(width: Int, height: Int) =
        if (width > height) ORIENTATION_LANDSCAPE else ORIENTATION_PORTRAIT
}
