package com.tencent.wemeet.sdk.density

/**
 * dp sizes to whole pixels; another name for [com.tencent.wemeet.sdk.display.DensityUtil].
 */
object DensityUtil {
    @JvmStatic
    fun dp(dp: Int): Int = com.tencent.wemeet.sdk.display.DensityUtil.dpToPx(dp)
}

/** dp to whole pixels. */
val Int.dp: Int
    get() = com.tencent.wemeet.sdk.display.DensityUtil.dpToPx(this)

/** dp to unrounded pixels. */
val Float.dp: Float
    get() = com.tencent.wemeet.sdk.display.DensityUtil.dpToPx(this)

fun Float.dpToPx(): Float = com.tencent.wemeet.sdk.display.DensityUtil.dpToPx(this)
