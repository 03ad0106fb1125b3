package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.button.IconButtonLifecycle
import com.tencent.wemeet.uikit.widget.button.WMIconImageButton
import kotlin.reflect.KProperty

/**
 * Holds only the button supplier. The property is the icon's resource id, handed to the button
 * when it is a WMIconImageButton.
 */
class ImageButtonDelegate(private val lazyView: () -> IconButtonLifecycle) {

    private var resId = ""

    operator fun getValue(any: Any, property: KProperty<*>): String {
        return resId
    }

    operator fun setValue(any: Any, property: KProperty<*>, value: String) {
        resId = value
        (lazyView() as? WMIconImageButton)?.imageResId = value
    }
}
