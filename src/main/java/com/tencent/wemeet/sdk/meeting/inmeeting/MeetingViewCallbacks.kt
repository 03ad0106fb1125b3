package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * The in-meeting view as seen by the views that end its meeting UI (room switch, exit).
 */
interface MeetingViewCallbacks {
    /** Leaves the meeting UI: releases the meeting and hides its panels. */
    fun onMeetingExit()

    /** Clears the meeting window before it is left for another room. */
    fun cleanup() = onMeetingExit()
}
