package com.tencent.wemeet.sdk.session

import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity

/**
 * The running app's session: its application view model, and whether a meeting is joined (an
 * in-meeting screen is open with its meeting joined).
 */
object AppSession {
    fun getViewModel(): StatefulViewModel = AppInitializer.applicationVm

    fun isInMeeting(): Boolean =
        (ActivityStack.instance.findActivity(InMeetingActivity::class.java) as? InMeetingActivity)?.meetingStatus() == 1
}
