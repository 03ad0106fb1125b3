/*
 * Holds the alert dialog's theme values: text color, sizes, weight, line spacing, normal and
 * warning button colors, and the background image path. It also derives two pressed-aware button
 * text color lists from them.
 */
package com.tencent.wemeet.uikit.loader.dialog

import android.content.res.ColorStateList
import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField
import com.tencent.wemeet.uikit.loader.ColorLoader

/**
 * The properties declared in the body are not constructor parameters, so equals, hashCode and copy
 * ignore them.
 */
data class AlertDialogUiData(
    @ColorField(key = "text-color")
    val textColor: Int,
    @FloatField(key = "title-font-size")
    val titleFontSize: Float,
    @FloatField(key = "font-size")
    val fontSize: Float,
    @FontWeightField
    val textStyle: Int,
    @FloatField(key = "font-linehight")
    val textLineSpacingMulti: Float,
    @ColorField(key = "btn-normal-color")
    val btnNormalColor: Int,
    @ColorField(key = "btn-press-color")
    val btnPressColor: Int,
    @ColorField(key = "warning-btn-normal-color")
    val btnWarningNormalColor: Int,
    @ColorField(key = "warning-btn-press-color")
    val btnWarningPressColor: Int,
    @StringField(key = "bg-image")
    val bgImage: String
) {

    /**
     * This is built on first access. Each state set pairs with the color at the same index, and
     * the pressed entry comes first because the empty set matches any state. So a pressed button
     * shows btnPressColor and an idle one falls back to btnNormalColor.
     */
    val normalBtnTextColor: ColorStateList by lazy {
        ColorLoader.getColorStateList(
            listOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            ),
            listOf(btnPressColor, btnNormalColor)
        )
    }

    /**
     * This uses the same pressed-then-default order as normalBtnTextColor, but with the warning
     * button colors.
     */
    val warningBtnTextColor: ColorStateList by lazy {
        ColorLoader.getColorStateList(
            listOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            ),
            listOf(btnWarningPressColor, btnWarningNormalColor)
        )
    }
}
