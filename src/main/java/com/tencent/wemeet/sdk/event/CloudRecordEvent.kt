package com.tencent.wemeet.sdk.event

/**
 * Posted when cloud recording starts from the meeting: the bars leave immersive mode.
 */
class CloudRecordEvent {
    override fun toString() = "CloudRecordEvent"
}
