package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * Action ids of the in-meeting view model (type 16) that the views name.
 */
object ActionDefine {
    /** Join with the password typed into the password dialog: {"password": String}. */
    const val InMeeting_kActionJoinMeetingWithPassword = 24
}
