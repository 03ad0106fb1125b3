package com.tencent.wemeet.sdk.event

/**
 * Posted when a touch goes down outside the chat bullet area of the meeting screen.
 */
class TouchOutsideEvent
