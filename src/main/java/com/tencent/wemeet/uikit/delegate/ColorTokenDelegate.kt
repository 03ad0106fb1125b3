/*
 * Property delegate that stores a divider's color token and paints the divider's background with
 * the resolved color whenever the token changes.
 */
package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.app.ThemeColors
import com.tencent.wemeet.uikit.widget.WMDivider
import kotlin.reflect.KProperty

class ColorTokenDelegate(private val lazyDivider: () -> WMDivider) {
    /**
     * The initial token is never applied by this delegate. Setting it again matches and skips
     * painting.
     */
    private var colorToken = "color-border-2-1"

    operator fun getValue(any: Any, property: KProperty<*>): String {
        return colorToken
    }

    operator fun setValue(any: Any, property: KProperty<*>, s: String) {

        if (colorToken != s) {
            colorToken = s
            val divider = lazyDivider()
            divider.setBackgroundColor(ThemeColors.getColorValue(colorToken))
        }
    }
}
