/*
 * An ImageTarget that also carries a mutable uniqueId string.
 */
package com.tencent.wemeet.sdk.util

import android.widget.ImageView

class UniqueImageTarget(imageView: ImageView, placeHolder: Int, var uniqueId: String) : ImageTarget(imageView, placeHolder) {
}
