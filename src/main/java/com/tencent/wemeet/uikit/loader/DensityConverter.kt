package com.tencent.wemeet.uikit.loader

import android.content.res.Resources
import android.util.ArrayMap
import android.util.DisplayMetrics
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.loader.api.DensityLoaderApi

object DensityConverter : DensityLoaderApi{
    private val dpCache = ArrayMap<Float, Int>()
    private val spCache = ArrayMap<Float, Int>()
    private var density = metrics().density
    private var scaledDensity = metrics().scaledDensity

    /**
     * The application's metrics once ThemeManager is initialised; the system's before that.
     */
    private fun metrics(): DisplayMetrics =
        ThemeManager.applicationOrNull()?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics

    fun dpToPx(dp: Float): Int {
        val d = metrics().density
        // Density is re-read on each call. A change clears both caches before the value is
        // computed.
        var px = if (d != density) {
            density = d
            clearCache()
            null
        } else {
            dpCache[dp]
        }
        if (px == null) {
            // Rounds half up for positive dp: density 2.625 and 10dp give 26.25 + 0.5, so 26.
            px = (d * dp + 0.5f).toInt()
            dpCache[dp] = px
        }
        return px
    }

    /**
     * Unrounded pixels for dp, for sizes drawn with float precision.
     */
    fun dpToPxF(dp: Float): Float = dp * metrics().density

    /**
     * Rounds half up like dpToPx; the scaled density follows the user's font scale.
     */
    fun spToPx(sp: Float): Int {
        val sd = metrics().scaledDensity
        var px = if (sd != scaledDensity) {
            scaledDensity = sd
            clearCache()
            null
        } else {
            spCache[sp]
        }
        if (px == null) {
            px = (sd * sp + 0.5f).toInt()
            spCache[sp] = px
        }
        return px
    }

    fun spToPxF(sp: Float): Float = sp * metrics().scaledDensity

    fun clearCache() {
        dpCache.clear()
        spCache.clear()
    }
}
