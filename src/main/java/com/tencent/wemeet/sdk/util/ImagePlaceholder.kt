package com.tencent.wemeet.sdk.util

import android.widget.ImageView

/**
 * Open for subclassing; both the view and placeHolder are fixed once constructed.
 */
open class ImagePlaceholder(
        val imageView: ImageView,
        val placeHolder: Int
) {
    val placeholderRes: Int get() = placeHolder
}

/**
 * The loaders name the same target ImageTarget.
 */
typealias ImageTarget = ImagePlaceholder
