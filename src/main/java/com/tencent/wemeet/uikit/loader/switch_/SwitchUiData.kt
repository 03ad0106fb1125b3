package com.tencent.wemeet.uikit.loader.switch_

import com.tencent.wemeet.uikit.annotation.ColorField
import com.tencent.wemeet.uikit.annotation.FloatField
import com.tencent.wemeet.uikit.annotation.FontWeightField
import com.tencent.wemeet.uikit.annotation.StringField

/**
 * Switch config from the theme keys in the annotations: the label style and colours, and the
 * image of the switch for each on/off and view state, plus the loading icon.
 */
data class SwitchUiData(
    @FloatField(key = "font-size")
    val textSizeSp: Float,
    @FontWeightField
    val textStyle: Int,
    @FloatField(key = "font-linehight")
    val textLineSpacingMulti: Float,
    @ColorField(key = "on-text-color")
    val switchOnTextColor: Int,
    @ColorField(key = "off-text-color-normal")
    val switchOffNormalTextColor: Int,
    @ColorField(key = "off-text-color-disable")
    val switchOffDisabledTextColor: Int,
    @StringField(key = "on-normal-image")
    val switchOnNormalPath: String,
    @StringField(key = "off-normal-image")
    val switchOffNormalPath: String,
    @StringField(key = "on-disable-image")
    val switchOnDisablePath: String,
    @StringField(key = "off-disable-image")
    val switchOffDisablePath: String,
    @StringField(key = "on-loading-image")
    val switchOnLoadingPath: String,
    @StringField(key = "off-loading-image")
    val switchOffLoadingPath: String,
    @StringField(key = "loading-image")
    val loadingImagePath: String
)
