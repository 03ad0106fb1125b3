package com.tencent.wemeet.uikit.loader

import android.util.ArrayMap
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.loader.api.DensityLoaderApi

object DensityConverter : DensityLoaderApi{
    private val dpCache = ArrayMap<Float, Int>()
    private val spCache = ArrayMap<Float, Int>()
    private var density = ThemeManager.application.resources.displayMetrics.density
    private var scaledDensity = ThemeManager.application.resources.displayMetrics.scaledDensity
    fun dpToPx(dp: Float): Int {
        val d = ThemeManager.application.resources.displayMetrics.density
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

    fun clearCache() {
        dpCache.clear()
        spCache.clear()
    }
}
