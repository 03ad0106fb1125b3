package com.tencent.wemeet.uikit.loader.popup

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 *
 * @param textColor 文本颜色
 * @param textSize 文字大小
 * @param textStyle 字体粗细程度
 * @param textLineSpacingMulti 行间距
 * @param bgImage 背景图片
 * @param arrowImage 三角形图片
 */
data class PopoverUiData(
    @ColorField(key = "text-color")
    val textColor: Int,
    @FloatField(key = "font-size")
    val textSize: Float,
    @FontWeightField
    val textStyle: Int,
    @FloatField(key = "font-linehight")
    val textLineSpacingMulti: Float,
    @StringField(key = "bg-image")
    val bgImage: String,
    @StringField(key = "arrow-image")
    val arrowImage: String,
)
