package com.tencent.wemeet.sdk.event

/**
 * Posted when the meeting's top panel or the video area is tapped: the bars show or hide.
 */
class PanelClickEvent
