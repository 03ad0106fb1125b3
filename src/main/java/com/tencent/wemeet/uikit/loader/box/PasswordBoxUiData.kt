/*
 * Immutable bundle of style values for a password input box. Each field's annotation names the
 * theme key it is read from, and the fields are grouped as color, float, font-weight and string
 * values.
 */
package com.tencent.wemeet.uikit.loader.box

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * hintTextColor reads "text-color-default", while normalTextColor and titleTextColor both read
 * "text-color-normal", so the title always matches the normal text color. The FontWeightField on
 * textStyle has no key argument, so that field's key is whatever default the annotation declares.
 */
data class PasswordBoxUiData(
    @field:ColorField(key = "bg-color") val bgColor: Int,
    @field:ColorField(key = "text-color-default") val hintTextColor: Int,
    @field:ColorField(key = "text-color-normal") val normalTextColor: Int,
    @field:ColorField(key = "text-color-disable") val disableTextColor: Int,

    @field:ColorField(key = "message-text-color") val messageTextColor: Int,
    @field:FloatField(key = "message-font-size") val messageTextSize: Float,

    @field:ColorField(key = "text-color-normal") val titleTextColor: Int,
    @field:FloatField(key = "group-title-font-size") val titleTextSize: Float,
    @field:FontWeightField(key = "group-title-font-weight") val titleTextStyle: Int,

    @field:FloatField(key = "font-size") val textSize: Float,
    @field:FontWeightField val textStyle: Int,
    @field:FloatField(key = "font-linehight") val textLineSpacingMulti: Float,

    @field:StringField(key = "icon-empty-bg-image") val clearImagePath: String,
    @field:StringField(key = "icon-error-bg-image") val errorImagePath: String,
    @field:StringField(key = "icon-hide-bg-image") val hideImagePath: String,
    @field:StringField(key = "icon-show-bg-image") val showImagePath: String
)
