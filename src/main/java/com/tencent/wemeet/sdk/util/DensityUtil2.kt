package com.tencent.wemeet.sdk.util

/**
 * dp to pixels; another name for [DensityUtil], with an unrounded variant.
 */
object DensityUtil2 {
    @JvmStatic
    fun dp2px(dp: Float): Int = DensityUtil.dpToPx(dp)

    @JvmStatic
    fun dipToPx(dp: Float): Float = DensityUtil.toPx(dp)

    @JvmStatic
    fun dipToPxRounded(dp: Float): Int = DensityUtil.dpToPx(dp)
}
