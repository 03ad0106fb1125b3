/*
 * Singleton registered with ThemeManager on first use. It maps a font weight string to a Typeface
 * style: only "Regular" gives NORMAL, and any other string gives BOLD.
 */
package com.tencent.wemeet.uikit.loader

import android.graphics.Typeface
import android.util.ArrayMap
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.loader.api.FontLoaderApi

object FontLoader : FontLoaderApi {

    private val typefaceCache = ArrayMap<String, Typeface>()

    init {
        ThemeManager.registerLoader(this)
    }

    fun getFontStyle(fontWeight: String): Int {
        return when (fontWeight) {
            "Regular" -> Typeface.NORMAL
            else -> Typeface.BOLD
        }
    }
}
