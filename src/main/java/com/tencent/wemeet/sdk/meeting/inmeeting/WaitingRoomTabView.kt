/*
 * Lists the waiting members in a RecyclerView fed by an inner adapter, and shows two tabs built
 * when the layout finishes inflating. The host wires it by setting a tab listener and a member
 * view model. Until then, tab clicks and row taps do nothing. Each updateWaitingList call replaces
 * every row.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom.WaitingRoomItemView
import com.tencent.wemeet.sdk.view.PoolSizeableRecyclerView

/**
 * The "waiting room" tab of the member list: tabs to switch back to the members in the meeting,
 * and the list of waiting members (waitingRoomMembersRV). A tap on a waiting member hands it to
 * the member list's view model (actions 17 and 18: admit), as the in-meeting list does.
 */
class WaitingRoomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var switchTabListener: ((Int) -> Unit)? = null
    private var memberActionViewModel: StatefulViewModel? = null
    private val adapter = WaitingAdapter()

    /**
     * Looked up on each access, so calling setTabTitle before the layout's children exist fails.
     */
    private val tabs: UserListTabIndicator
        get() = findViewById(R.id.waitingRoomTabIndicator)

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<PoolSizeableRecyclerView>(R.id.waitingRoomMembersRV).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // The titles list fixes the tab order: in meeting first, waiting second. Clicks pass the
        // tapped index on to the host unchanged.
        tabs.initTabs(
            listOf(context.getString(R.string.inmeeting_member_tab_in_meeting), context.getString(R.string.inmeeting_member_tab_waiting)),
            1,
            object : UserListTabIndicator.TabClickCallback {
                override fun onTabClick(index: Int) {
                    switchTabListener?.invoke(index)
                }
            })
    }

    fun setSwitchTabListener(listener: (Int) -> Unit) {
        switchTabListener = listener
    }

    fun setMemberActionViewModel(vm: StatefulViewModel) {
        memberActionViewModel = vm
    }

    fun setTabTitle(index: Int, title: String) {
        tabs.setTabTitle(index, title)
    }

    fun updateWaitingList(list: Variant.List) {
        // The rows are swapped as a whole and all redrawn; an empty list clears the tab.
        adapter.items = list.map { it }
        adapter.notifyDataSetChanged()
    }

    private inner class WaitingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds the entries of the last list given. It starts empty, so the tab shows no rows
         * before the first update.
         */
        var items: List<Variant.Map> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.inmeeting_waiting_member_item, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = items[position]
            // The item layout's root must be a WaitingRoomItemView, or binding throws.
            val itemView = holder.itemView as WaitingRoomItemView
            itemView.onUserInfoChanged(user)
            // Set again on each bind so the tap carries this row's member; action 17 gets the
            // member before 18 runs.
            itemView.setOnClickListener {
                memberActionViewModel?.run {
                    handle(17, user)
                    handle(18)
                }
            }
        }

        override fun getItemCount() = items.size
    }
}
