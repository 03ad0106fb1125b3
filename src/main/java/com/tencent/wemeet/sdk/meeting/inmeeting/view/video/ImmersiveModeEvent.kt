package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

/**
 * Posted on the event bus when the meeting's bars hide (immersive, only the videos show) or come
 * back.
 */
class ImmersiveModeEvent(val isImmersive: Boolean)
