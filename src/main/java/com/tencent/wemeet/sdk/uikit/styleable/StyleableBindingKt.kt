/*
 * Lets a View that is its own binding context apply XML attributes through its own Android
 * context.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import android.util.AttributeSet
import android.view.View

fun <T> T.applyStyleableBinding(
    set: AttributeSet?, defAttrStyle: Int, attr: IntArray,
) where T : View, T : StyleableBindingContext {
    StyleableBinder.applyAttributes(context, this, set, defAttrStyle, attr)
}
