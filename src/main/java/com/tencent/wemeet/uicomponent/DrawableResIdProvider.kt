package com.tencent.wemeet.uicomponent

/**
 * Drawables of the WCA icon font, by icon number (the icon_name attribute of IconView and the
 * numbers the views pass in code).
 *
 * The icon set itself is not in this tree, so every icon number maps to the one placeholder icon.
 */
object DrawableResIdProvider {
    fun getResId(iconName: Int): Int = R.drawable.wca_icon_placeholder
}
