package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The "in meeting" tab of the member list: the member list (userListView) over the host and
 * member control buttons (controlButtonsFrame), laid out by fragment_user_list_meeting_members.
 */
class MemberInMeetingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
