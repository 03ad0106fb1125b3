package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder

/**
 * A panelist row: the row view binds itself to its entry of the panelist list.
 */
class ItemHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
    override fun onBind(position: Int, item: Variant) {
        (itemView as? WebinarPanelistView)?.bindIndex(item)
    }
}
