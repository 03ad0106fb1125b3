/*
 * Holds a button's style values read through annotated keys. It adds a fixed stroke width and a
 * lazily built text ColorStateList for the disabled, pressed and normal states.
 */
package com.tencent.wemeet.uikit.loader.button

import android.content.res.ColorStateList
import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField
import com.tencent.wemeet.uikit.delegate.ValueUtil
import com.tencent.wemeet.uikit.loader.ColorLoader

data class ButtonUiData(
    @ColorField(key = "bg-color-normal")
    val bgNormalColor: Int,
    @ColorField(key = "bg-color-press")
    val bgPressColor: Int,
    @ColorField(key = "bg-color-disable")
    val bgDisableColor: Int,
    @FloatField(key = "radius")
    val bgRadius: Float,
    @ColorField(key = "border-color")
    val bgStrokeColor: Int,
    @ColorField(key = "text-color")
    val textColor: Int,
    @ColorField(key = "text-color-disable")
    val textColorDisable: Int,
    @ColorField(key = "text-color-press")
    val textColorPress: Int,
    @ColorField(key = "text-color-normal")
    val textColorNormal: Int,
    @FloatField(key = "font-size")
    val textSizeSp: Float,
    // 文字粗细
    @FontWeightField
    val textStyle: Int,
    // 文字行间距
    @FloatField(key = "font-linehight")
    val lineSpacingMulti: Float,
    @StringField(key = "loading-tint-image")
    val loadingTintImagePath: String
) {
    /**
     * Declared in the class body, so it is not read from a style key and is left out of equals,
     * hashCode and copy.
     */
    val bgStrokeWidth: Int = 1

    // 动态生成文字颜色
    val textColorStateList: ColorStateList? by lazy {
        // When ValueUtil.isZero holds for all three state colors, no state list is built and null
        // is cached for the object's lifetime.
        if (ValueUtil.isZero(textColorDisable) && ValueUtil.isZero(textColorNormal) && ValueUtil.isZero(textColorPress)) {
            return@lazy null
        }
        // State sets and colors are paired by position. Android picks the first matching set, so
        // order matters. A pressed but disabled button gets textColorDisable, and the empty set
        // last serves as the fallback for textColorNormal.
        ColorLoader.getColorStateList(
            listOf(
                intArrayOf(
                    -android.R.attr.state_enabled
                ),
                intArrayOf(
                    android.R.attr.state_pressed
                ),
                intArrayOf()
            ),
            listOf(
                textColorDisable,
                textColorPress,
                textColorNormal
            )
        )
    }
}
