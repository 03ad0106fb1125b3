/*
 * Holds tab bar theme values, each tagged with the theme key it maps to: normal and pressed
 * background colors, normal and selected text colors, font size and radius.
 */
package com.tencent.wemeet.uikit.loader.tabbar

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField

data class TabBarUiData(
    @ColorField(key = "bg-color-normal") val bgNormalColor: Int,
    @ColorField(key = "bg-color-press") val bgSelectedColor: Int,
    @ColorField(key = "text-color-normal") val textNormalColor: Int,
    @ColorField(key = "text-color-selected") val textSelectedColor: Int,
    @FloatField(key = "font-size") val textSize: Float,
    @FloatField(key = "radius") val radius: Float
)
