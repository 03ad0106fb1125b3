package com.tencent.wemeet.sdk.ui

/**
 * dp sizes to whole pixels; another name for [com.tencent.wemeet.sdk.display.DensityUtil].
 */
object DensityUtil {
    @JvmStatic
    fun dp(dp: Int): Int = com.tencent.wemeet.sdk.display.DensityUtil.dpToPx(dp)
}
