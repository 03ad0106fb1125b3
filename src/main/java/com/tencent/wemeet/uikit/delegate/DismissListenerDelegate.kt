/*
 * Property delegate that stores a popup's dismiss listener and passes it to the window only when
 * it differs from the stored one.
 */
package com.tencent.wemeet.uikit.delegate

import android.widget.PopupWindow
import kotlin.reflect.KProperty

class DismissListenerDelegate(private val lazyWindow: () -> PopupWindow) {

    private var dismissListener: PopupWindow.OnDismissListener? = null

    operator fun getValue(any: Any, property: KProperty<*>): PopupWindow.OnDismissListener? {
        return dismissListener
    }

    operator fun setValue(
        any: Any,
        property: KProperty<*>,
        value: PopupWindow.OnDismissListener?
    ) {
        // Assigning null after a listener clears it on the window; assigning the same listener
        // again does nothing.
        if (dismissListener != value) {
            dismissListener = value
            lazyWindow().setOnDismissListener(dismissListener)
        }
    }


}
