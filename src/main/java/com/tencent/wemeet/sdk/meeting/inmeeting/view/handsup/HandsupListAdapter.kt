package com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup

import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.AvatarView

/**
 * The members who raised a hand, for the host: each row lets the member speak or puts the hand
 * down, through the raised-hands view model ([attachViewModel]).
 */
class HandsupListAdapter : ListAdapter3<Variant.Map>() {

    companion object {
        /** Lets the member of the row speak. */
        const val ACTION_AGREE = 1

        /** Puts the member's hand down. */
        const val ACTION_REJECT = 2
    }

    private var viewModel: StatefulViewModel? = null

    fun attachViewModel(vm: StatefulViewModel) {
        viewModel = vm
    }

    override fun createViewHolder(inflater: ListInflater, viewType: Int): ListViewHolder<Variant.Map> =
        HandsupHolder(inflater.inflate(R.layout.item_handsup_member))

    private inner class HandsupHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        override fun isClickable() = false

        override fun onBind(position: Int, item: Variant.Map) {
            itemView.findViewById<TextView>(R.id.tvHandsupName).text =
                if (item.has("nickname")) item.getString("nickname") else ""
            itemView.findViewById<AvatarView>(R.id.ivHandsupAvatar).setUser(item)
            itemView.findViewById<View>(R.id.btnHandsupAgree).setOnClickListener {
                viewModel?.handle(ACTION_AGREE, item.copy())
            }
            itemView.findViewById<View>(R.id.btnHandsupReject).setOnClickListener {
                viewModel?.handle(ACTION_REJECT, item.copy())
            }
        }
    }
}
