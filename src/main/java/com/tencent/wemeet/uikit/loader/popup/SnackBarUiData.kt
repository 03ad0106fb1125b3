package com.tencent.wemeet.uikit.loader.popup

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * @param textColor 文本颜色
 * @param textStyle 字体粗细
 * @param textSize 文本尺寸
 * @param textLineSpacingMulti 行间距
 * @param bgImage 背景图片
 */
data class SnackBarUiData(
    @ColorField(key = "text-color")
    val textColor: Int,
    @FontWeightField
    val textStyle: Int,
    @FloatField(key = "font-size")
    val textSize: Float,
    @FloatField(key = "font-linehight")
    val textLineSpacingMulti: Float,
    @StringField(key = "bg-image")
    val bgImage: String,
)
