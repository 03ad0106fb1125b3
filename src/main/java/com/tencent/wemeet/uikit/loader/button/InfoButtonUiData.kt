/*
 * Holds two info-icon paths. checkedIconPath is read from the icon-info-press key.
 */
package com.tencent.wemeet.uikit.loader.button

import com.tencent.wemeet.uikit.annotation.StringField

data class InfoButtonUiData(
    @StringField(key = "icon-info-normal")
    val normalIconPath: String,
    @StringField(key = "icon-info-press")
    val checkedIconPath: String
)
