/*
 * Declares one call that loads an image URL into a target, with crop options.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context

interface ImageLoaderApi {
    fun loadImage(context: Context, url: String, placeHolder: ImageTarget, skipCache: Boolean = false, centerCrop: Boolean = true, circleCrop: Boolean = false)
}
