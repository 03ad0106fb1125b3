/*
 * Binds a TextView from a Variant map: it is hidden when the visibility flag is false or the text
 * is missing or empty; otherwise it shows the text.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.notify

import android.widget.TextView

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.view.setVisible

internal val TextBinder = fun(tv: TextView, params: Variant.Map, visibleKey: String, textKey: String) {
    val visible = params.getBoolean(visibleKey)
    if (!visible) {
        tv.setVisible(false)
        return
    }

    // is visible

    val text = StringOrNullGetter(params, textKey)
    if (text.isNullOrEmpty()) {
        tv.setVisible(false)
        return
    }

    tv.text = text
    tv.setVisible(visible)
}
