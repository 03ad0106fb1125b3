package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarAttendee
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarPanelistView

/**
 * A member row of the webinar search result: the row binds itself to its entry of the result.
 */
class AttendeeViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
    override fun onBind(position: Int, item: Variant) {
        when (val v = itemView) {
            is WebinarAttendee -> v.setUserIndex(item)
            is WebinarPanelistView -> v.bindIndex(item)
        }
    }
}
