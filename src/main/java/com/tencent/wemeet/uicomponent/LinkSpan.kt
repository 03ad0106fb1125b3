package com.tencent.wemeet.uicomponent

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link to [url] drawn without underline.
 */
class LinkSpan(url: String) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
