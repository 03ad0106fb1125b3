package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.smtt.sdk.ValueCallback

/**
 * Shared ValueCallback whose onReceiveValue discards every string it receives.
 */
internal object IgnoringValueCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
    }
}
