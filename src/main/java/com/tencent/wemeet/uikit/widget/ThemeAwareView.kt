package com.tencent.wemeet.uikit.widget

import com.tencent.wemeet.uikit.app.ThemeAware

interface ThemeAwareView : ThemeAware {
    /**
     * Adds a no-argument callback to this theme-aware view.
     */
    fun addThemeCallback(callback: () -> Unit)

    /**
     * The view is no longer used: it stops following theme changes.
     */
    fun onRelease() {
        defaultOnRelease()
    }

    /*
     * The ThemeAware steps under the names the views call them by.
     */

    fun defaultInitTheme() = observeAttachState()

    fun defaultOnAttach() = register()

    fun defaultOnDetach() = unregister()

    fun defaultOnRefresh() = resetTheme()

    fun defaultOnRelease() = unregister()

    fun onThemeAttach() = register()

    fun onThemeDetach() = unregister()

    fun onThemeChange() = refresh()

    fun applyTheme() = resetTheme()
}
