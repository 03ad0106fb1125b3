/*
 * Lets a view or other object follow theme changes through a theme registry. Call registerTheme
 * once after construction. For a View, it hooks window attach and detach, and has no effect on any
 * other implementer. On attach, the object joins ThemeManager's list and, if its currentTheme is
 * not the default one, runs onThemeChanged, then refresh, then onRefresh. On detach, it leaves the
 * list. ThemeAwareHelper holds the shared logic so implementers can keep the default methods.
 */
package com.tencent.wemeet.uikit.app

import android.view.View

interface ThemeAware {

    /**
     * Attached to a window: follows theme changes from now on.
     */
    fun onAttach() {
        register()
    }

    fun onDetach() {
        unregister()
    }

    fun onThemeChanged() {
        refresh()
    }

    /**
     * Does nothing by default; implementers override it to redraw. refresh and onThemeChanged both
     * end here.
     */
    fun onRefresh() {
    }

    /**
     * Read by register to decide whether to refresh, and overwritten by resetTheme.
     */
    var currentTheme: Theme

    /**
     * Called once when built: attach and detach are reported from now on.
     */
    fun registerTheme() {
        observeAttachState()
    }

    fun observeAttachState() = ThemeAwareHelper.observeAttachState(this)

    fun register() = ThemeAwareHelper.register(this)

    fun unregister() = ThemeAwareHelper.unregister(this)

    fun refresh() = ThemeAwareHelper.refresh(this)

    fun resetTheme() = ThemeAwareHelper.resetTheme(this)

    object ThemeAwareHelper {

        fun observeAttachState(themeAware: ThemeAware) {
            val aware = themeAware
            // A non-View gets no listener, so for it onAttach and onDetach never fire from here.
            if (aware is View) {
                aware.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

                    override fun onViewDetachedFromWindow(v: View) {
                        aware.onDetach()
                    }

                    override fun onViewAttachedToWindow(v: View) {
                        aware.onAttach()
                    }
                })
            }
        }


        fun register(themeAware: ThemeAware) {
            ThemeManager.registerView(themeAware)
            val defaultTheme = ThemeManager.defaultTheme
            // Only ids are compared. A current theme with id "default" matches the default
            // Theme("default", "default"), so nothing refreshes.
            if (themeAware.currentTheme.id != defaultTheme.id) {
                themeAware.onThemeChanged()
            }
        }

        fun unregister(themeAware: ThemeAware) {
            ThemeManager.unregisterView(themeAware)
        }

        fun refresh(themeAware: ThemeAware)  {
            themeAware.onRefresh()
        }

        fun resetTheme(themeAware: ThemeAware)  {
            themeAware.currentTheme = ThemeManager.defaultTheme
        }
    }
}
