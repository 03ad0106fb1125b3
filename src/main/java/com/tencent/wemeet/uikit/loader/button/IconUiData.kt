/*
 * Holds the image paths a button shows when normal, pressed and disabled, each read from its
 * annotated key.
 */
package com.tencent.wemeet.uikit.loader.button

import com.tencent.wemeet.uikit.annotation.StringField

data class IconUiData(
    @StringField(key = "bg-image-normal")
    val normalImagePath: String,
    @StringField(key = "bg-image-press")
    val pressImagePath: String,
    @StringField(key = "bg-image-disable")
    val disableImagePath: String
)
