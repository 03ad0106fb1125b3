/*
 * Shared ValueCallback that logs each save pic script result at level 6; its message matches
 * SavePicResultCallback and only the location arguments to LogRouter differ.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object SavePicFallbackCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        LogRouter.log(6, LogTag.getDefault().getName(), "valueCallback from save pic:$value", null, "UIWebViewActivity.kt", "onReceiveValue", 1370)
    }
}
