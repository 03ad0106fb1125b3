package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder

/**
 * The two-member page of the video list; its layout binds itself to its own view model, so the
 * page needs no data from the entry.
 */
class TwoMemberViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
    override fun isClickable() = false
}
