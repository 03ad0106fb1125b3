/*
 * Shared ValueCallback that logs at level 6 each result of the script that reports a share to a
 * third-party app.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object ShareValueCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        LogRouter.log(6, LogTag.getDefault().getName(), "valueCallback from share to third app:$value", null, "UIWebViewActivity.kt", "onReceiveValue", 1467)
    }
}
