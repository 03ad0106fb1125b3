/*
 * Maps a color token to a color int: ThemeManager supplies its style and ColorLoader loads that
 * style.
 */
package com.tencent.wemeet.uikit.app

import com.tencent.wemeet.uikit.loader.ColorLoader

object ThemeColors {

    @JvmStatic
    fun getColorValue(colorToken: String): Int {
        return ColorLoader.getColor(ThemeManager.getStyle(colorToken).orEmpty())
    }
}
