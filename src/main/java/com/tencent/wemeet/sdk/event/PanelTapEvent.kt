package com.tencent.wemeet.sdk.event

/**
 * Posted when the shared screen or the speaker's video is tapped once.
 */
class PanelTapEvent
