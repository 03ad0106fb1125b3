/*
 * Reports whether a path is a theme path: true only for non-empty paths starting with "themes".
 * For example, "themes/dark" is true and "img/themes" is false.
 */
package com.tencent.wemeet.uikit.delegate

import android.text.TextUtils

object ThemePathUtil {

    @JvmStatic
    fun isThemePath(path: String): Boolean {
        if (TextUtils.isEmpty(path)) return false
        return path.startsWith("themes")
    }
}
