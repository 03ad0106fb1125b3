/*
 * Lists member search results from the maps passed to refreshList. The value under
 * USER_SEARCH_LIST_UI_TYPE makes a row a section header (the in-meeting or waiting tag) or a
 * member row. A header shows its title and, when its entry says more results exist, an action
 * text. Clicking that text flips the section's entry in openSections and reports the new state
 * through onMoreToggle. A member row reports long presses and taps on its more icon to the
 * callback; a plain tap goes to the private-chat listener, or to the callback's onItemClick when
 * no listener is set. openSections lives in the view, not in the rows, so it survives refreshList.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView.Companion.IF_LOAD_HAD_MORE_VALUE
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView.Companion.SHOW_MORE_VALUE
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView.Companion.TYPE_IN_MEETING_MEMBERS_TAG
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView.Companion.TYPE_WAITING_MEMBERS_TAG
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView.Companion.USER_SEARCH_LIST_UI_TYPE
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView.Companion.USER_SECTION_TITLE_VALUE

/**
 * The rows of a member search (InMeetingSearchResultView): section headers (in meeting, waiting)
 * with their "show more" entry, and member rows. A member row's click goes to the private-chat
 * listener when one is set (choosing whom to chat with), otherwise to the callback.
 */
class InMeetingUserSearchResultListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * onItemAction comes from a member row's more icon, onItemLongClick from a long press,
     * onItemClick from a tap when no private-chat listener is set, and onMoreToggle from a
     * header's action text.
     */
    interface CallBack {
        fun onItemClick(item: Variant.Map)
        fun onItemLongClick(item: Variant.Map)
        fun onMoreToggle(open: Boolean)
        fun onItemAction(item: Variant.Map)
    }

    private var callBack: CallBack? = null
    private var memberMenuDialogView: InMeetingMemberMenuDialogView? = null
    private var privateChatListener: ((Variant.Map) -> Unit)? = null
    private val listAdapter = ResultAdapter()
    /**
     * The header tags whose extra results are expanded, keyed by their USER_SEARCH_LIST_UI_TYPE
     * value and shared by all header rows.
     */
    private val openSections = HashSet<Int>()

    init {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
        adapter = listAdapter
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setMemberMenuDialogView(view: InMeetingMemberMenuDialogView?) {
        memberMenuDialogView = view
    }

    fun setPrivateChatListener(listener: ((Variant.Map) -> Unit)?) {
        privateChatListener = listener
    }

    fun refreshList(list: List<Variant.Map>) {
        listAdapter.submitList(list)
    }

    fun scrollToItem(position: Int) {
        // Only positions below the current item count scroll; larger ones do nothing.
        if (position < listAdapter.itemCount) {
            scrollToPosition(position)
        }
    }

    private inner class ResultAdapter : ListAdapter3<Variant.Map>() {
        override fun getItemViewType(position: Int): Int =
            when (getItem(position).getInt(USER_SEARCH_LIST_UI_TYPE)) {
                TYPE_IN_MEETING_MEMBERS_TAG, TYPE_WAITING_MEMBERS_TAG -> 0
                else -> 1
            }

        override fun createViewHolder(inflater: ListInflater, viewType: Int): ListViewHolder<Variant.Map> =
            if (viewType == 0) {
                SectionHolder(inflater.inflate(R.layout.item_member_group_title))
            } else {
                MemberHolder(inflater.inflate(R.layout.item_search_result_member))
            }
    }

    private inner class SectionHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        /**
         * Holds only the result of this holder's last click; the shared openSections set decides
         * the next state.
         */
        private var open = false

        override fun isClickable() = false

        override fun onBind(position: Int, item: Variant.Map) {
            itemView.findViewById<TextView>(R.id.title).text = item.getString(USER_SECTION_TITLE_VALUE)
            itemView.findViewById<TextView>(R.id.action).also {
                // The action text shows only when the entry carries IF_LOAD_HAD_MORE_VALUE set to
                // true.
                val hasMore = item.has(IF_LOAD_HAD_MORE_VALUE) && item.getBoolean(IF_LOAD_HAD_MORE_VALUE)
                it.visibility = if (hasMore) View.VISIBLE else View.GONE
                it.text = if (item.has(SHOW_MORE_VALUE)) item.getString(SHOW_MORE_VALUE) else ""
                // The listener is replaced on each bind, so it acts on the entry last bound to
                // this row.
                it.setOnClickListener {
                    val section = item.getInt(USER_SEARCH_LIST_UI_TYPE)
                    // This toggles the section. Example: the first click on the waiting header
                    // adds its tag and reports true; the next click removes it and reports false.
                    open = !openSections.contains(section)
                    if (open) openSections.add(section) else openSections.remove(section)
                    callBack?.onMoreToggle(open)
                }
            }
        }
    }

    private inner class MemberHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        override fun onBind(position: Int, item: Variant.Map) {
            itemView.findViewById<TextView>(R.id.tvUserName).text =
                if (item.has("nickname")) item.getString("nickname") else ""
            if (item.has("nickname")) {
                itemView.findViewById<AvatarView>(R.id.ivAvatar).setUser(item)
            }
            // These listeners are set again on every bind so that they capture the entry now shown
            // by this recycled row.
            itemView.findViewById<View>(R.id.iv_more).setOnClickListener {
                callBack?.onItemAction(item.copy())
            }
            itemView.setOnLongClickListener {
                callBack?.onItemLongClick(item.copy())
                // Returning true consumes the long press.
                true
            }
        }

        override fun onItemClick(position: Int, item: Variant.Map) {
            val listener = privateChatListener
            // Private-chat mode takes precedence: while a listener is set, the callback's
            // onItemClick is not called.
            if (listener != null) {
                listener(item.copy())
            } else {
                callBack?.onItemClick(item.copy())
            }
        }
    }
}
