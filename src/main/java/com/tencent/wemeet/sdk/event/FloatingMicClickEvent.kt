package com.tencent.wemeet.sdk.event

/**
 * Posted on the EventBus when the floating microphone of the meeting is tapped.
 */
class FloatingMicClickEvent
