/*
 * Describes how a checkbox looks, drawn from theme settings: a background image path for each of
 * six cases (checked or unchecked, crossed with normal, pressed or disabled) plus the label's text
 * styling.
 */
package com.tencent.wemeet.uikit.loader.checkbox

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * Each image path or text value is bound by the key in its annotation, except textStyle, whose
 * FontWeightField names no key.
 */
data class CheckBoxUiData(
    @StringField(key = "bg-image-on-normal")
    val checkedNormalPath: String,
    @StringField(key = "bg-image-on-press")
    val checkedPressedPath: String,
    @StringField(key = "bg-image-on-disable")
    val checkedDisabledPath: String,
    @StringField(key = "bg-image-off-normal")
    val unCheckedNormalPath: String,
    @StringField(key = "bg-image-off-press")
    val unCheckedPressedPath: String,
    @StringField(key = "bg-image-off-disable")
    val unCheckedDisabledPath: String,
    @ColorField(key = "text-color")
    val textColor: Int,
    @FloatField(key = "font-size")
    val textSizeSp: Float,
    @FontWeightField
    val textStyle: Int,
    @FloatField(key = "font-linehight")
    val lineSpacingMulti: Float,
)
