/*
 * Holds toolbar icon styling read from a theme map, with each field bound to the key named in its
 * annotation: foreground and background image paths per state, plus text color, size, weight and
 * line spacing.
 */
package com.tencent.wemeet.uikit.loader.button

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * textStyle is the only field whose annotation gives no key, while textSizeSp and
 * textLineSpacingMulti are read as floats.
 */
data class ToolBarIconUiData(
    @field:StringField(key = "fg-image-normal") val normalImagePath: String,
    @field:StringField(key = "fg-image-disable") val disableImagePath: String,
    @field:StringField(key = "bg-image-normal") val normalBgImagePath: String,
    @field:StringField(key = "bg-image-press") val pressedBgImagePath: String,
    @field:StringField(key = "bg-image-disable") val disableBgImagePath: String,

    @field:ColorField(key = "text-color") val textColor: Int,
    @field:FloatField(key = "font-size") val textSizeSp: Float,
    @field:FontWeightField val textStyle: Int,
    @field:FloatField(key = "font-linehight") val textLineSpacingMulti: Float
)
