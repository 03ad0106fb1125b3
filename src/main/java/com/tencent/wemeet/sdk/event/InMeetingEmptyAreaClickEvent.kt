package com.tencent.wemeet.sdk.event

/**
 * Posted (sticky) when an empty area of the meeting screen is tapped: hides the keyboard or switches immersive mode.
 */
class InMeetingEmptyAreaClickEvent
