package com.tencent.wemeet.sdk.meeting.inmeeting.view.breakoutroom

/**
 * Posted (sticky) when the breakout-room button of the meeting shows or hides; the video corner
 * buttons move up to make room for it.
 */
class BreakoutIconStateEvent(val visible: Boolean)
