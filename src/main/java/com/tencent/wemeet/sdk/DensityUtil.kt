package com.tencent.wemeet.sdk

import com.tencent.wemeet.uikit.loader.DensityConverter

/**
 * dp and sp to unrounded pixels, for text sizes and drawing; [DensityConverter] does the work.
 */
object DensityUtil {
    @JvmStatic
    fun dpToPx(dp: Float): Float = DensityConverter.dpToPxF(dp)

    @JvmStatic
    fun intDpToPx(dp: Int): Float = DensityConverter.dpToPxF(dp.toFloat())

    @JvmStatic
    fun spToPx(sp: Float): Float = DensityConverter.spToPxF(sp)
}
