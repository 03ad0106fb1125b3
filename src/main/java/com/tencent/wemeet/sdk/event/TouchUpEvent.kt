package com.tencent.wemeet.sdk.event

/**
 * Posted when a touch on the meeting screen goes up, at raw screen coordinates.
 */
class TouchUpEvent(val x: Int, val y: Int)
