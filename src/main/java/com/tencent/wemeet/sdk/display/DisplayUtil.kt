package com.tencent.wemeet.sdk.display

/**
 * dp to pixels under the name DisplayUtil; [DensityUtil] does the work.
 */
object DisplayUtil {
    @JvmStatic
    fun dpToPx(dp: Int): Int = DensityUtil.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Float = DensityUtil.dpToPx(dp)
}
