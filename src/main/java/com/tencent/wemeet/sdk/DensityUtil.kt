package com.tencent.wemeet.sdk

import com.tencent.wemeet.uikit.loader.DensityConverter
import com.tencent.wemeet.sdk.util.DensityUtil as Dp

/**
 * dp and sp to unrounded pixels, for text sizes and drawing; dp by [Dp] (util's DensityUtil), sp by
 * [DensityConverter].
 */
object DensityUtil {
    @JvmStatic
    fun dpToPx(dp: Float): Float = Dp.toPx(dp)

    @JvmStatic
    fun intDpToPx(dp: Int): Float = Dp.toPx(dp.toFloat())

    @JvmStatic
    fun spToPx(sp: Float): Float = DensityConverter.spToPxF(sp)
}
