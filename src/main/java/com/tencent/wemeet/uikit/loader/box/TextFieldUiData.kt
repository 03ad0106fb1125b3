/*
 * Holds a text field's style values (colors, sizes, font weights), each filled from the style
 * entry named by its annotation key. Hint, normal, disabled and message colors, and title, content
 * and length-counter text sizes, are kept apart.
 */
package com.tencent.wemeet.uikit.loader.box

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField

/**
 * The key text-color-normal feeds both normalTextColor and titleTextColor, so the title and
 * content colors always match. textStyle's FontWeightField has no key, so it uses the annotation's
 * default.
 */
data class TextFieldUiData(
    @ColorField(key = "bg-color")
    val bgColor: Int,
    @ColorField(key = "text-color-default")
    val hintTextColor: Int,
    @ColorField(key = "text-color-normal")
    val normalTextColor: Int,
    @ColorField(key = "text-color-disable")
    val disableTextColor: Int,
    @ColorField(key = "message-text-color")
    val messageTextColor: Int,
    @FloatField(key = "message-font-size")
    val messageTextSize: Float,
    // 标题文字颜色
    @ColorField(key = "text-color-normal")
    val titleTextColor: Int,
    // 标题文字大小
    @FloatField(key = "group-title-font-size")
    val titleTextSize: Float,
    // 标题文字粗细
    @FontWeightField(key = "group-title-font-weight")
    val titleTextStyle: Int,
    // 文字大小(内容)
    @FloatField(key = "font-size")
    val textSize: Float,
    // 文字粗细(内容)
    @FontWeightField
    val textStyle: Int,
    // 文字行间距
    @FloatField(key = "font-linehight")
    val textLineSpacingMulti: Float,
    // 字数文字大小
    @FloatField(key = "text-length-font-size")
    val lengthTextSize: Float
)
