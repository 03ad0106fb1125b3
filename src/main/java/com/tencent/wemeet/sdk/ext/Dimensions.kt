package com.tencent.wemeet.sdk.ext

import com.tencent.wemeet.sdk.display.DensityUtil

/** dp to whole pixels. */
val Int.dp: Int
    get() = DensityUtil.dpToPx(this)

/** dp to unrounded pixels. */
val Float.dp: Float
    get() = DensityUtil.dpToPx(this)
