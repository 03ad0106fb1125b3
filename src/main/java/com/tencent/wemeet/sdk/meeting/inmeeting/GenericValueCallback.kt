/*
 * Shared ValueCallback that writes each string a WebView script returns to LogRouter at level 6
 * under the default tag.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object GenericValueCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        LogRouter.log(6, LogTag.getDefault().getName(), "valueCallback:$value", null, "UIWebViewActivity.kt", "onReceiveValue", 706)
    }
}
