package com.tencent.wemeet.sdk.dimen

import com.tencent.wemeet.sdk.display.DensityUtil

/**
 * dp sizes to whole pixels; another name for [DensityUtil].
 */
object Dimens {
    @JvmStatic
    fun dpToPx(dp: Int): Int = DensityUtil.dpToPx(dp)
}

/** dp to whole pixels. */
val Int.dp: Int
    get() = DensityUtil.dpToPx(this)

/** dp to unrounded pixels. */
val Float.dp: Float
    get() = DensityUtil.dpToPx(this)
