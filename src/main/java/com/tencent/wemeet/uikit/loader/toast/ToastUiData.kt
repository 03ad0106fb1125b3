/*
 * Holds the look of a toast: background, text colour, size, weight and line spacing, corner radius
 * and two loading images, each field tagged with the style key it maps to.
 */
package com.tencent.wemeet.uikit.loader.toast

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * bgColor pairs its colour key with a separate opacity key, and textStyle's FontWeightField names
 * no key at all.
 */
data class ToastUiData(
    @ColorField(key = "bg-color", alpha = "bg-color-opacity")
    val bgColor: Int,
    @ColorField(key = "text-color")
    val textColor: Int,
    @FloatField(key = "font-size")
    val textSize: Float,
    @FontWeightField
    val textStyle: Int,
    @FloatField(key = "font-linehight")
    val textLineSpacingMulti: Float,
    @FloatField(key = "radius")
    val bgRadius: Float,
    @StringField(key = "loading-image-toast-horizontal")
    val horizontalLoadingImage: String,
    @StringField(key = "loading-image-toast-vertical")
    val verticalLoadingImage: String
)
