package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

/**
 * Posted (sticky) when the rotate button of the videos shows or hides.
 */
class ShowToggleLandscapeEvent(val visible: Boolean)
