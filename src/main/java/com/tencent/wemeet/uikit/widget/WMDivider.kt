/*
 * Draws a divider as nothing but a background colour taken from a theme colour token. The
 * constructor registers with the theme system, reads the token from the divider_color_token
 * attribute, then calls onRefresh once so the colour is applied at creation; each onRefresh looks
 * the token up again through ThemeColors.
 */
package com.tencent.wemeet.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.uikit.R
import com.tencent.wemeet.uikit.app.Theme
import com.tencent.wemeet.uikit.app.ThemeAware
import com.tencent.wemeet.uikit.app.ThemeColors
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.ColorTokenDelegate

/**
 *<b>描 述</b>： View<br></br>
 * <b>设计备注: </b>
 * 1.单纯更换背景色实现
 * <br></br>
 */
class WMDivider : View, ThemeAware {
    var colorToken: String by ColorTokenDelegate { this }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        registerTheme()
        val a = context.obtainStyledAttributes(attrs, R.styleable.WMDivider)
        // When the XML sets no token, getString returns null and this default is used.
        colorToken = a.getString(R.styleable.WMDivider_divider_color_token) ?: "color-border-2-1"
        a.recycle()
        onRefresh()
    }

    override fun onAttach() {
        super.onAttach()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
    }

    override var currentTheme: Theme = ThemeManager.defaultTheme
    override fun onRefresh() {
        super.onRefresh()
        setBackgroundColor(ThemeColors.getColorValue(colorToken))
    }

    override fun registerTheme() {
        super.registerTheme()
    }
}
