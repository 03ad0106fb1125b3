package com.tencent.wemeet.uikit.loader.message

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * @param bgRadius 背景圆角半径
 * @param textColor 文本颜色
 * @param bgColor 背景色
 * @param iconPath icon的路径
 * @param textStyle 字体粗细程度
 * @param textSize 字体尺寸
 * @param textLineSpacingMulti 行间距
 */
data class MessageUiData(
    @FloatField(key = "radius")
    val bgRadius: Float,
    @ColorField(key = "text-color")
    val textColor: Int,
    @ColorField(key = "bg-color")
    val bgColor: Int,
    @StringField(key = "icon")
    val iconPath: String,
    @FontWeightField
    val textStyle: Int,
    @FloatField(key = "font-size")
    val textSize: Float,
    @FloatField(key = "font-linehight")
    val textLineSpacingMulti: Float
)
