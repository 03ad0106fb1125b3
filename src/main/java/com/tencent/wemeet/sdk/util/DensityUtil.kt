package com.tencent.wemeet.sdk.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.uikit.loader.DensityConverter

/**
 * dp, sp and dimension resources to pixels. Without a context the conversion is uikit's
 * [DensityConverter] (whole pixels, rounded half up); with a context it uses that context's
 * metrics, which an activity may have scaled. The app's other dp helpers hand on to this one.
 */
object DensityUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float, context: Context): Int = (toPx(dp, context) + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = DensityConverter.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float = toPx(dp, context)

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dip2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dipToPx(dp: Float): Int = dpToPx(dp)

    /**
     * Unrounded pixels for dp.
     */
    @JvmStatic
    fun toPx(dp: Float): Float = DensityConverter.dpToPxF(dp)

    @JvmStatic
    fun toPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun sp2px(sp: Float, context: Context): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics) + 0.5f).toInt()

    @JvmStatic
    fun getDimensionPixelSize(@DimenRes id: Int): Int =
        AppGlobals.application.resources.getDimensionPixelSize(id)

    @JvmStatic
    fun getDimension(@DimenRes id: Int): Float = AppGlobals.application.resources.getDimension(id)

    @JvmStatic
    fun getDimen(@DimenRes id: Int): Int = getDimensionPixelSize(id)

    /**
     * Unrounded pixels, like getDimension.
     */
    @JvmStatic
    fun getDimens(@DimenRes id: Int): Float = getDimension(id)

    @JvmStatic
    fun dimen(@DimenRes id: Int): Int = getDimensionPixelSize(id)

    @JvmStatic
    fun dimenToPx(@DimenRes id: Int): Int = getDimensionPixelSize(id)
}

/** dp to whole pixels. */
fun Float.dp(): Int = DensityUtil.dp(this)

/** dp to whole pixels in the metrics of [context]. */
fun Float.dp(context: Context): Int = DensityUtil.dp2px(this, context)

/** dp to unrounded pixels in the metrics of [context]. */
fun Float.dp2px(context: Context): Float = DensityUtil.toPx(this, context)

fun dp2px(dp: Float): Int = DensityUtil.dp2px(dp)

fun dimenToPx(@DimenRes id: Int): Int = DensityUtil.dimenToPx(id)

fun getDimenPx(@DimenRes id: Int): Int = DensityUtil.getDimensionPixelSize(id)

/**
 * Dimension resources to whole pixels; another name for [DensityUtil].
 */
object DimenUtil {
    @JvmStatic
    fun getDimenPx(@DimenRes id: Int): Int = DensityUtil.getDimensionPixelSize(id)

    @JvmStatic
    fun getDimensionPixelSize(@DimenRes id: Int): Int = DensityUtil.getDimensionPixelSize(id)
}
