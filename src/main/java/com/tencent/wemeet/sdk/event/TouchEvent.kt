package com.tencent.wemeet.sdk.event

/**
 * Posted when empty space of the video list is tapped.
 */
class TouchEvent
