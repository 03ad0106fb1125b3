package com.tencent.wemeet.uikit.widget.text

import android.view.View

/**
 * Text shown by a [WMTextLink] and what a tap on it does.
 */
class TextLinkAction(val text: CharSequence, val onClick: ((View) -> Unit)? = null)
