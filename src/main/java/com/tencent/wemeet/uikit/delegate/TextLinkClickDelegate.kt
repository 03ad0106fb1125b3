package com.tencent.wemeet.uikit.delegate

import android.view.View
import com.tencent.wemeet.uikit.widget.text.WMTextLink

/**
 * The view supplier may return null, and clickAction is optional.
 */
class TextLinkClickDelegate(private val lazyView: () -> WMTextLink?, private val clickAction: ((View) -> Unit)?) {

    private var text = ""
}
