/*
 * Logs whatever the page returns for the OnReceiveWxCode bridge message, under the activity's tag.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.util.Log
import com.tencent.smtt.sdk.ValueCallback

internal object WxCodeCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("DocsListWebViewActivity", "valueCallback:$value")
    }
}
