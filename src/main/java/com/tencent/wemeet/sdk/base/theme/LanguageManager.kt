package com.tencent.wemeet.sdk.base.theme

import android.content.res.Configuration
import com.tencent.wemeet.sdk.app.AppGlobals

/**
 * The app's look as the system sets it: whether the dark theme is on.
 */
object LanguageManager {
    fun isDarkTheme(): Boolean {
        val app = AppGlobals.getApplicationOrNull() ?: return false
        val nightMode = app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }
}
