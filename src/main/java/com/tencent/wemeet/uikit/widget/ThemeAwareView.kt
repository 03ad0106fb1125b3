package com.tencent.wemeet.uikit.widget

import com.tencent.wemeet.uikit.app.ThemeAware

interface ThemeAwareView : ThemeAware {
    /**
     * Adds a no-argument callback to this theme-aware view.
     */
    fun addThemeCallback(callback: () -> Unit)
}
