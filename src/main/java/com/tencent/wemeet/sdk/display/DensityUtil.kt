package com.tencent.wemeet.sdk.display

import com.tencent.wemeet.uikit.loader.DensityConverter
import com.tencent.wemeet.sdk.util.DensityUtil as Dp

/**
 * dp and sp to pixels: dp by [Dp] (util's DensityUtil), sp by uikit's [DensityConverter]. An Int
 * size gives whole pixels (rounded half up); a Float size gives unrounded pixels, for sizes drawn
 * with float precision.
 */
object DensityUtil {
    @JvmStatic
    fun dpToPx(dp: Int): Int = Dp.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Float = Dp.toPx(dp)

    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Float): Float = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Float = dpToPx(dp)

    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = dpToPx(dp)

    @JvmStatic
    fun dp2pxF(dp: Float): Float = dpToPx(dp)

    @JvmStatic
    fun dp2pxFloat(dp: Float): Float = dpToPx(dp)

    @JvmStatic
    fun dpToPxInt(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun intDpToPx(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun sp(sp: Float): Float = DensityConverter.spToPxF(sp)

    @JvmStatic
    fun sp2px(sp: Float): Float = DensityConverter.spToPxF(sp)

    @JvmStatic
    fun spToPx(sp: Float): Int = DensityConverter.spToPx(sp)
}

/** dp to whole pixels. */
val Int.dp: Int
    get() = DensityUtil.dpToPx(this)

/** dp to unrounded pixels. */
val Float.dp: Float
    get() = DensityUtil.dpToPx(this)

val Float.dpF: Float
    get() = DensityUtil.dpToPx(this)

val Float.dpf: Float
    get() = DensityUtil.dpToPx(this)

fun Int.dpToPx(): Int = DensityUtil.dpToPx(this)

fun Float.dpToPx(): Float = DensityUtil.dpToPx(this)

fun Int.toPx(): Int = DensityUtil.dpToPx(this)
