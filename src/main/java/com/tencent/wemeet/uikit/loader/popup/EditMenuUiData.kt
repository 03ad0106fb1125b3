package com.tencent.wemeet.uikit.loader.popup

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * @param itemBgPressedColor 文本按下时背景颜色
 * @param textColor 文本颜色
 * @param borderColor 边框线颜色
 * @param textSize 文本尺寸
 * @param bgImagePath 背景图片路径
 * @param arrowImagePath 箭头图片路径
 */
data class EditMenuUiData(
    @ColorField(key = "item-bg-color", alpha = "item-bg-opacity")
    val itemBgPressedColor: Int,
    @ColorField(key = "text-color")
    val textColor: Int,
    @ColorField(key = "border-color", alpha = "item-bg-opacity")
    val borderColor: Int,
    @FloatField(key = "font-size-1")
    val textSize: Float,
    @StringField(key = "bg-image")
    val bgImagePath: String,
    @StringField(key = "arrow-image")
    val arrowImagePath: String,
)
