/*
 * An info icon that toggles a TipPopup shown with Gravity.TOP when clicked. isSelected records
 * whether the popup is open. Every dismissal clears isSelected and calls popupDismissListener. The
 * theme hooks call the ThemeAware register, unregister and refresh methods, and onRefresh reloads
 * the icon through InfoButtonLoader.
 */
package com.tencent.wemeet.uikit.widget.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.tencent.wemeet.uikit.app.Theme
import com.tencent.wemeet.uikit.app.ThemeAware
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.InfoButtonTextDelegate
import com.tencent.wemeet.uikit.loader.button.InfoButtonLoader
import com.tencent.wemeet.uikit.widget.anchor.TipPopup

class WMInfoButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    androidx.appcompat.widget.AppCompatImageView(
        context,
        attrs,
        defStyleAttr
    ), ThemeAware {
    override fun onAttach() {
        register()
    }

    override fun onDetach() {
        unregister()
    }

    override fun onThemeChanged() {
        refresh()
    }

    fun initTheme() {
        observeAttachState()
    }

    /**
     * Called after the popup is dismissed and after isSelected has been cleared.
     */
    var popupDismissListener: (() -> Unit)? = null
    /**
     * Assigned in init only after onRefresh has run, so onRefresh must not use it.
     */
    val popover: TipPopup

    override var currentTheme: Theme = ThemeManager.defaultTheme

    private val infoTextDelegate = InfoButtonTextDelegate { this }

    var infoText: String by infoTextDelegate

    init {
        initTheme()
        onRefresh()
        popover = TipPopup(context, Gravity.TOP).apply {
            setAutoDismissDelay(0L)
            setDismissListener {
                // Clears selection on any dismissal so that the next click shows the popup again.
                this@WMInfoButton.isSelected = false
                popupDismissListener?.invoke()
            }
        }
        setOnClickListener {
            // A selected button means the popup is open: a click then dismisses it; otherwise the
            // popup is shown anchored to this button.
            if (isSelected) {
                popover.dismiss()
            } else {
                popover.show(this)
            }
            isSelected = !isSelected
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * resetTheme runs before the icon is loaded.
     */
    override fun onRefresh() {
        resetTheme()
        InfoButtonLoader.loadIcon(this)
    }
}
