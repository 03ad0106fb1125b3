/*
 * Property delegate that stores an info button's text and pushes it into the button's popover
 * whenever it changes.
 */
package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.button.WMInfoButton
import kotlin.reflect.KProperty

class InfoButtonTextDelegate(private val lazyView: () -> WMInfoButton) {

    private var text = ""

    operator fun getValue(any: Any, property: KProperty<*>): String {
        return text
    }

    operator fun setValue(any: Any, property: KProperty<*>, s: String) {
        if (text != s) {
            text = s
            lazyView().popover.setPopupText(text)
        }
    }
}
