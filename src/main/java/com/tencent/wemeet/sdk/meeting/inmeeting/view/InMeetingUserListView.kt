/*
 * Shows the in-meeting member list from the maps handed to updateList, where each map's
 * holder_view_type picks a search row, the tab indicator row or a member row. Three pieces of
 * state come from outside: this user's id, whether waiting members are shown, and the two tab
 * titles. They are read only while rows bind, so each setter rebinds the whole list. The tab row
 * passes tab taps to the switch-tab listener. A member row's tap sets the member menu dialog's
 * userInfo from that row's map. saveListState and restoreListState carry the scroll position
 * through the layout manager.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.UserListTabIndicator

/**
 * The in-meeting member list. Its rows come from the member list view (updateList): a search row,
 * the tab row (in meeting / waiting room, shown while waiting members are shown) and one row per
 * member. Tapping a member opens the member menu for that member.
 */
@WemeetModule(name = "app")
class InMeetingUserListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The key read from each row map; a row without it, or with any value other than search or
         * indicator, is a member row.
         */
        private const val HOLDER_TYPE = "holder_view_type"
        private const val TYPE_MEMBER = 0
        private const val TYPE_SEARCH = 1
        private const val TYPE_INDICATOR = 2
    }

    private val listAdapter = UserListAdapter()
    /**
     * While this stays empty, no row is marked as this user's, because MemberHolder requires a
     * non-empty id.
     */
    private var userId = ""
    private var showWaiting = false
    /**
     * Tab titles keyed by tab index; only indexes 0 and 1 are read.
     */
    private val tabTitles = SparseArray<String>()
    private var switchTabListener: ((Int) -> Unit)? = null
    private var memberMenuDialogView: InMeetingMemberMenuDialogView? = null

    init {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
        adapter = listAdapter
    }

    fun updateList(list: List<Variant.Map>) {
        listAdapter.submitList(list)
    }

    fun saveListState(): Parcelable? = layoutManager?.onSaveInstanceState()

    /**
     * Anything that is not a Parcelable, null included, is ignored.
     */
    fun restoreListState(state: Any?) {
        (state as? Parcelable)?.let { layoutManager?.onRestoreInstanceState(it) }
    }

    /** The user id of this device's user, whose row is marked. */
    fun setUserId(id: String) {
        userId = id
        // Every row rebinds, since the id is only used inside MemberHolder.onBind.
        listAdapter.notifyDataSetChanged()
    }

    /** The members' names or organisations changed: the rows are drawn again. */
    fun refreshContacts() {
        listAdapter.notifyDataSetChanged()
    }

    fun onShowWaitingChanged(show: Boolean) {
        showWaiting = show
        // The indicator row reads showWaiting only when it binds, so a rebind is needed for the
        // change to show.
        listAdapter.notifyDataSetChanged()
    }

    fun setTabTitle(index: Int, title: String) {
        tabTitles.put(index, title)
        listAdapter.notifyDataSetChanged()
    }

    fun setSwitchTabListener(listener: (Int) -> Unit) {
        switchTabListener = listener
    }

    fun setMemberMenuDialogView(view: InMeetingMemberMenuDialogView?) {
        memberMenuDialogView = view
    }

    private inner class UserListAdapter : ListAdapter3<Variant.Map>() {
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            if (!item.has(HOLDER_TYPE)) {
                return TYPE_MEMBER
            }
            // Example: a map with holder_view_type "indicator" gives TYPE_INDICATOR, and one with
            // "member" or no key at all gives TYPE_MEMBER.
            return when (item.getString(HOLDER_TYPE)) {
                "search" -> TYPE_SEARCH
                "indicator" -> TYPE_INDICATOR
                else -> TYPE_MEMBER
            }
        }

        override fun createViewHolder(inflater: ListInflater, viewType: Int): ListViewHolder<Variant.Map> =
            when (viewType) {
                TYPE_SEARCH -> PlainHolder(inflater.inflate(R.layout.item_user_list_search))
                TYPE_INDICATOR -> IndicatorHolder(inflater.inflate(R.layout.in_meeting_user_indicator_bar))
                else -> MemberHolder(inflater.inflate(R.layout.item_search_result_member))
            }
    }

    private class PlainHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        override fun isClickable() = false
    }

    private inner class IndicatorHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView),
        UserListTabIndicator.TabClickCallback {

        override fun isClickable() = false

        override fun onBind(position: Int, item: Variant.Map) {
            // The indicator row stays in the list but collapses with GONE, so the positions of the
            // other rows do not move when showWaiting flips.
            itemView.visibility = if (showWaiting) View.VISIBLE else View.GONE
            // A missing title becomes an empty string. initTabs is passed 0 on every bind,
            // including the rebind after setTabTitle.
            val titles = listOf(tabTitles.get(0) ?: "", tabTitles.get(1) ?: "")
            itemView.findViewById<UserListTabIndicator>(R.id.indicator).initTabs(titles, 0, this)
        }

        override fun onTabClick(index: Int) {
            itemView.findViewById<UserListTabIndicator>(R.id.indicator).selectTab(index)
            // The view marks the tab itself; the listener only receives the index.
            switchTabListener?.invoke(index)
        }
    }

    private inner class MemberHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        override fun onBind(position: Int, item: Variant.Map) {
            val name = if (item.has("nickname")) item.getString("nickname") else ""
            // A row is this user's only when it has user_id, an id has been set, and the two
            // match. Such a row's name is formatted through in_meeting_user_list_me with the
            // nickname as its argument.
            val self = item.has("user_id") && userId.isNotEmpty() && item.getString("user_id") == userId
            itemView.findViewById<TextView>(R.id.tvUserName).text =
                if (self) context.getString(R.string.in_meeting_user_list_me, name) else name
            if (item.has("nickname")) {
                itemView.findViewById<AvatarView>(R.id.ivAvatar).setUser(item)
            }
            // The more icon is hidden on every member row of this list.
            itemView.findViewById<View>(R.id.iv_more).visibility = View.GONE
        }

        override fun onItemClick(position: Int, item: Variant.Map) {
            // The tap goes through the dialog's userInfo setter, so whatever that setter does on a
            // non-null member follows from this line.
            memberMenuDialogView?.userInfo = item.copy()
        }
    }
}
