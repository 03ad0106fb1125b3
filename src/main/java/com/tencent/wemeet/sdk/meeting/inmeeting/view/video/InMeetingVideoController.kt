package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The videos of an in-meeting screen: [release] tears the screen's video list down when the
 * meeting ends (its landscape helper, paging and pending view model calls).
 */
class InMeetingVideoController(private var activity: BaseActivity?) {

    fun release() {
        activity?.findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView)?.onDestroy()
        activity = null
    }
}
