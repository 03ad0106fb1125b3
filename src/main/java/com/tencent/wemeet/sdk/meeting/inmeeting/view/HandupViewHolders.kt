package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview.InMeetingHandupListUserInfoItemView

/**
 * The rows of the raised-hands list: section headers and members.
 */
class HandupViewHolders {

    class HeaderViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        override fun isClickable() = false

        override fun onBind(position: Int, item: Variant.Map) {
            itemView.findViewById<TextView>(R.id.handupHeaderTitle).text =
                if (item.has("section_name")) item.getString("section_name") else ""
        }
    }

    /**
     * A member row: the row's view model is told which member of its section the row shows, and
     * a tap opens the member menu for that member.
     */
    class UserInfoViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        private var menuDialogView: InMeetingHandupMemberMenuDialogView? = null

        fun setMenuDialogView(view: InMeetingHandupMemberMenuDialogView?) {
            menuDialogView = view
        }

        override fun onBind(position: Int, item: Variant.Map) {
            val index = item.getInt("index")
            (itemView as? InMeetingHandupListUserInfoItemView)?.let { row ->
                row.doAfterViewModelAttached { row.sendRange(index, index + 1) }
            }
        }

        override fun onItemClick(position: Int, item: Variant.Map) {
            val user = (itemView as? InMeetingHandupListUserInfoItemView)?.userInfo ?: return
            menuDialogView?.userInfo = user.copy()
        }
    }
}
