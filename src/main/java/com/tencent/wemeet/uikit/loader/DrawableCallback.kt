/*
 * Callback interface: onDrawable receives a Drawable, and onClear takes no arguments.
 */
package com.tencent.wemeet.uikit.loader

import android.graphics.drawable.Drawable

interface DrawableCallback {
    fun onDrawable(drawable: Drawable)
    fun onClear()
}
