/*
 * Shows a handup section and an other section in one list whose rows are small maps holding only a
 * type and an index. setData reads both sections, stores their total and loaded counts, and emits
 * a header plus one row per loaded entry. A shared load-more row may follow the other section.
 * Binding that row asks the callback for more data, and coming to rest above the bottom reports
 * the first visible other-section row.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.HandupMemberCallback
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingHandupUserListView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    style: Int = 0
) : BaseHandupListView(context, attributes, style) {

    private var userId: String? = null
    private var memberMenuDialogView: InMeetingHandupMemberMenuDialogView? = null
    private var handupTotalCount = 0
    private var handupLoadedCount = 0
    private var otherTotalCount = 0
    private var otherLoadedCount = 0
    private var callback: HandupMemberCallback? = null
    private var dataList: ArrayList<Variant.Map>? = null
    private val userAdapter = HandupUserAdapter()
    /**
     * Compared only against stateLoading, so any other value shows the text instead of the
     * spinner.
     */
    private var moreDataState = 0
    /**
     * One map reused across setData calls; its size decides whether setData appends it.
     */
    private val moreDataItem = Variant.CREATOR.newMap()
    val stateEnd = 0
    val stateLoading = 1

    init {
        setAdapter(userAdapter)
        // Both sections are requested at construction, before any callback can be set.
        requestSection(1, 20)
        requestSection(2, 20)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Acts only once scrolling stops.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val isInbottom = isInBottom()
            Logger.log(6, "Log", "isInbottom = $isInbottom", null, "InMeetingHandupUserListView.kt", "onScrollStateChanged", 48)
            //当未到底的时候，判断列表可见项状态
            if (!isInbottom) {
                val visiblePosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Reads the row's own section index, not its adapter position; only type 2 rows
                // are reported, so a header or handup row at the top reports nothing.
                val type = dataList?.get(visiblePosition)?.getInt("type")
                val index = dataList?.get(visiblePosition)?.getInt("index")
                Logger.log(6, "Log", "type = $type  index = $index", null, "InMeetingHandupUserListView.kt", "onScrollStateChanged", 54)
                if (type != null && type == 2) {
                    callback?.onUserVisible(index!!)
                }
            }
        }
    }

    fun isInBottom(): Boolean {
        val itemCount = (layoutManager as LinearLayoutManager).itemCount
        val lastVisibleItem = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        // True only when the last row is fully visible. With an empty list itemCount - 1 is -1 and
        // the finder returns NO_POSITION (-1), so an empty list counts as at the bottom.
        val mInBottom = lastVisibleItem == itemCount - 1
        Logger.log(6, "Log", "isInBottom  mInBottom = $mInBottom", null, "InMeetingHandupUserListView.kt", "isInBottom", 68)
        return mInBottom
    }

    private inner class HandupUserAdapter : ListAdapter3<Variant.Map>() {
        /**
         * The view type is each map's "type" value, so it must be 1 to 5 or createViewHolder
         * throws.
         */
        override fun getItemViewType(position: Int) = items[position].getInt("type")

        override fun createViewHolder(inflater: ListAdapter3.ListInflater, viewType: Int): ListViewHolder<Variant.Map> {
            return when (viewType) {
                // User rows of both sections share one holder and layout; each holder gets the
                // dialog view set at creation, so a later setMemberMenuDialogView reaches only new
                // holders.
                1 -> HandupViewHolders.UserInfoViewHolder(inflater.inflate(R.layout.in_meeting_handup_list_user_info_item)).apply { setMenuDialogView(memberMenuDialogView) }
                2 -> HandupViewHolders.UserInfoViewHolder(inflater.inflate(R.layout.in_meeting_handup_list_user_info_item)).apply { setMenuDialogView(memberMenuDialogView) }
                3 -> HandupViewHolders.HeaderViewHolder(inflater.inflate(R.layout.in_meeting_handup_list_header_item))
                4 -> HandupViewHolders.HeaderViewHolder(inflater.inflate(R.layout.in_meeting_handup_list_header_item))
                5 -> LoadMoreViewHolder(inflater.inflate(R.layout.in_meeting_handup_list_more_data_item))
                else -> throw IllegalArgumentException()
            }
        }
    }

    private inner class LoadMoreViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        override fun onBind(position: Int, item: Variant.Map) {
            if (item.has("more_data_txt")) {
                itemView.findViewById<TextView>(R.id.handupHeaderTitle).text = item.getString("more_data_txt")
            }
            // Read from the outer view at bind time, so a state change shows only when the row is
            // bound again.
            if (moreDataState == stateLoading) {
                itemView.findViewById<TextView>(R.id.handupHeaderTitle).visibility = View.GONE
                itemView.findViewById<ProgressBar>(R.id.loadMoreLoading).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.handupHeaderTitle).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.loadMoreLoading).visibility = View.GONE
            }
            onBound(position, item)
        }

        private fun onBound(position: Int, item: Variant.Map) {
            // Each bind of the load-more row, including one caused by setMoreDataState, calls
            // onLoadMore.
            callback?.onLoadMore()
        }
    }


    fun setMemberMenuDialogView(view: InMeetingHandupMemberMenuDialogView?) {
        memberMenuDialogView = view
    }

    fun setCallback(callback: HandupMemberCallback) {
        this.callback = callback
    }

    fun setMoreDataState(state: Int) {
        moreDataState = state
        // Resubmits the last list built by setData; before the first setData there is nothing to
        // resubmit.
        this.dataList?.let { super.setItems(it) };
    }

    fun updateMoreDataItem(visible: Boolean, txt: String) {
        // Edits only the shared map; the change reaches the list on the next setData.
        if (visible) {
            moreDataItem.clear()
            moreDataItem["type"] = 5
            moreDataItem["more_data_txt"] = txt
        } else {
            moreDataItem.clear()
        }
    }

    fun setData(data: Variant.Map) {
        val allData = arrayListOf<Variant.Map>()
        if (data.has(1250027L)) {
            val handupSection = data[1250027L].asMap()
            val handupSectionName = handupSection.getString("section_name")
            val totalCount = handupSection.getInt("total_count")
            val loadedCount = handupSection.getInt("loaded_count")
            handupTotalCount = totalCount
            handupLoadedCount = loadedCount
            // With no loaded entries the section adds neither header nor rows, though its counts
            // are still stored.
            if (loadedCount > 0) {
                val parent = Variant.CREATOR.newMap().apply {
                    set("type", 3)
                    set("section_name", handupSectionName)
                    set("index", 0)
                }
                allData.add(parent)
                for (i in 0 until loadedCount) {
                    val handupItemData = Variant.CREATOR.newMap().apply {
                        set("type", 1)
                        set("index", i)
                    }
                    allData.add(handupItemData)
                }
            }
        }
        if (data.has(1250026L)) {
            val otherSection = data[1250026L].asMap()
            val otherSectionName = otherSection.getString("section_name")
            val totalCount = otherSection.getInt("total_count")
            val loadedCount = otherSection.getInt("loaded_count")
            otherTotalCount = totalCount
            otherLoadedCount = loadedCount
            if (loadedCount > 0) {
                val parent = Variant.CREATOR.newMap().apply {
                    set("type", 4)
                    set("section_name", otherSectionName)
                    set("index", allData.size)
                }
                allData.add(parent)
                for (i in 0 until loadedCount) {
                    val otherItemData = Variant.CREATOR.newMap().apply {
                        set("type", 2)
                        set("index", i)
                    }
                    allData.add(otherItemData)
                }
                // Appended only after a non-empty other section, so the load-more row is always
                // last.
                if (moreDataItem.size() > 0) {
                    allData.add(moreDataItem)
                }
            }
        }
        // Kept so scroll handling and setMoreDataState can reach the rows by position.
        dataList = allData
        super.setItems(allData)
    }

    override fun setItems(data: List<Variant.Map?>) {
        super.setItems(data)
    }

    fun setUserId(userId: String) {
        this.userId = userId;
    }

    companion object
}
