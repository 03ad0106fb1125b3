/*
 * Holds table theme values, each tagged with the theme key it maps to: background colors for
 * normal, pressed and disabled cells; text, message and link colors; font weights and sizes; and a
 * line spacing multiplier. The normal and disabled text colors are also combined into a
 * ColorStateList.
 */
package com.tencent.wemeet.uikit.loader.table

import android.content.res.ColorStateList
import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.loader.ColorLoader

data class TableUiData(
    @ColorField(key = "bg-color-normal") val bgColorNormal: Int,
    @ColorField(key = "bg-color-press") val bgColorPress: Int,
    @ColorField(key = "bg-color-disable") val bgColorDisable: Int,
    @ColorField(key = "text-color-normal") val textColorNormal: Int,
    @ColorField(key = "text-color-disable") val textColorDisable: Int,
    @ColorField(key = "message-text-color") val messageTextColor: Int,
    @ColorField(key = "link-text-color") val linkTextColor: Int,
    @FontWeightField(key = "group-title-font-weight") val titleTextStyle: Int,
    @FontWeightField val textStyle: Int,
    @FloatField(key = "font-linehight") val textLineSpacingMulti: Float,
    @FloatField(key = "group-title-font-size") val titleTextSize: Float,
    @FloatField(key = "font-size") val textSize: Float,
    @FloatField(key = "message-font-size") val messageTextSize: Float
) {

    /**
     * States are matched in order, so a view lacking the enabled state gets textColorDisable, and
     * the empty set catches every other view with textColorNormal. The list is built once, on
     * first access.
     */
    val textColorStateList: ColorStateList by lazy {
        ColorLoader.getColorStateList(
            listOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            listOf(textColorDisable, textColorNormal)
        )
    }
}
