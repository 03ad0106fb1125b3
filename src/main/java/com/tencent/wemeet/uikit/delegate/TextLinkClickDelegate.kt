/*
 * Property delegate for a text link's text. Each change wraps the text and the fixed clickAction
 * into a new TextLinkAction for the view.
 */
package com.tencent.wemeet.uikit.delegate

import android.view.View
import com.tencent.wemeet.uikit.widget.text.TextLinkAction
import com.tencent.wemeet.uikit.widget.text.WMTextLink
import kotlin.reflect.KProperty

class TextLinkClickDelegate(private val lazyView: () -> WMTextLink?, private val clickAction: ((View) -> Unit)?) {

    private var text = ""

    operator fun getValue(any: Any, property: KProperty<*>): String {
        return text
    }

    /**
     * The link shows the text and runs clickAction when tapped.
     */
    operator fun setValue(any: Any, property: KProperty<*>, s: String) {
        // The text starts as "", so assigning "" never reaches the view.
        if (text != s) {
            text = s
            // If the supplier returns null, the text is still stored but nothing is shown.
            lazyView()?.setTextAndLinkAction(TextLinkAction(text, clickAction))
        }
    }
}
