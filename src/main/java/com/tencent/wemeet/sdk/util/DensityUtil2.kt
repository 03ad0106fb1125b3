package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.uikit.loader.DensityConverter

/**
 * dp to pixels; another name for [DensityUtil], with an unrounded variant.
 */
object DensityUtil2 {
    @JvmStatic
    fun dp2px(dp: Float): Int = DensityConverter.dpToPx(dp)

    @JvmStatic
    fun dipToPx(dp: Float): Float = DensityConverter.dpToPxF(dp)

    @JvmStatic
    fun dipToPxRounded(dp: Float): Int = DensityConverter.dpToPx(dp)
}
