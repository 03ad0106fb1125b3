package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

/**
 * Posted (sticky) when the meeting turns to landscape or back, so the video views show the
 * matching rotate icon.
 */
class DoToggleLandscapeEvent(val isLandscape: Boolean)
