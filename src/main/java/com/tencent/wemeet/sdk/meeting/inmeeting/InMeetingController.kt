package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * What the in-meeting view asks of the screen that hosts it (InMeetingActivity).
 */
interface InMeetingController {
    /** Closes the transient parts of the meeting UI (input panel, keyboard). */
    fun hideInMeetingUi()

    /** The meeting UI is left: the meeting no longer keeps the app in the foreground. */
    fun exitInMeeting()

    /** Opens the chat input panel. */
    fun showMessageInput()

    /** Opens the member list on its waiting-room tab. */
    fun openWaitingRoomList()

    /** Leaves the waiting room. */
    fun exitWaitingRoom()

    /** Releases what the meeting held (proximity sensor, wake lock). */
    fun releaseInMeeting()
}
