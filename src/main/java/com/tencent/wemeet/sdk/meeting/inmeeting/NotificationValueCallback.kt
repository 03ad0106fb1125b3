/*
 * Shared ValueCallback that logs each script result at level 6 under the default tag, with the
 * text marking it as coming from get notification.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object NotificationValueCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        LogRouter.log(6, LogTag.getDefault().getName(), "valueCallback from get notification:$value", null, "UIWebViewActivity.kt", "onReceiveValue", 1306)
    }
}
