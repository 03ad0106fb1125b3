/*
 * Property delegate that stores a link action and hands it to the text link view on every
 * assignment.
 */
package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.text.TextLinkAction
import com.tencent.wemeet.uikit.widget.text.WMTextLink
import kotlin.reflect.KProperty

class TextLinkActionDelegate(private val lazyView: () -> WMTextLink) {

    private var linkAction: TextLinkAction? = null

    operator fun getValue(any: Any, property: KProperty<*>): TextLinkAction? {
        return linkAction
    }

    operator fun setValue(any: Any, property: KProperty<*>, value: TextLinkAction?) {
        // There is no equality check, so even an identical or null action is pushed to the view
        // again.
        linkAction = value
        lazyView().setTextAndLinkAction(linkAction)
    }

}
