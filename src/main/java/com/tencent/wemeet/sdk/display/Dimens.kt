package com.tencent.wemeet.sdk.display

/**
 * dp sizes to whole pixels; another name for [DensityUtil].
 */
object Dimens {
    @JvmStatic
    fun dp(dp: Int): Int = DensityUtil.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = DensityUtil.dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Int): Int = DensityUtil.dpToPx(dp)
}
