package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.premeeting.home.view.MeetingRecyclerView

/**
 * The meetings of HistoryMeetingView: the rows its view model sends (prop 430027), each opening
 * the meeting's detail (action 1, as a link with a meeting id does) or, in edit mode, marking the
 * meeting for deletion (action 3); scrolling to the end asks for more (action 2) while the view
 * model says it has more. Actions go to the screen's view model through [ViewModelActionListener].
 */
class HistoryMeetingListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var actionListener: ViewModelActionListener? = null
    private var loadMoreEnabled = false
    private var editMode = false

    private val meetingAdapter = ListAdapter2({ view -> MeetingViewHolder(view) }, R.layout.item_history_meeting)

    init {
        inflate(context, R.layout.history_meeting_list_layout, this)
        // HistoryMeetingView watches this adapter from its own onFinishInflate, so it is set here.
        findViewById<MeetingRecyclerView>(R.id.rvHistoryMeetingList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = meetingAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (loadMoreEnabled && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        // Once per page: the next page's has_more turns it on again.
                        loadMoreEnabled = false
                        actionListener?.onViewModelAction(ACTION_LOAD_MORE, Variant.newMap())
                    }
                }
            })
        }
    }

    fun setViewModelActionListener(listener: ViewModelActionListener) {
        actionListener = listener
    }

    fun showEditTip(show: Boolean) {
        findViewById<TextView>(R.id.tvHistoryMeetingEditTip).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    /**
     * Shows [list] in place of the current rows; [actionType] tells what brought it (the first
     * page, a further page, a change after a deletion) and the rows replace the list in each case.
     */
    fun showItems(list: Variant.List, actionType: Int, isEdit: Boolean) {
        editMode = isEdit
        meetingAdapter.setItems(list.map { it.copy() })
    }

    private inner class MeetingViewHolder(view: View) : ListViewHolder<Variant.Map>(view), View.OnClickListener {
        private val subject: TextView = view.findViewById(R.id.tvHistoryMeetingSubject)
        private val time: TextView = view.findViewById(R.id.tvHistoryMeetingTime)
        private val code: TextView = view.findViewById(R.id.tvHistoryMeetingCode)
        private val check: CheckBox = view.findViewById(R.id.cbHistoryMeetingSelect)

        init {
            view.setOnClickListener(this)
        }

        override fun onBind(position: Int, item: Variant.Map) {
            subject.text = item.getString("subject")
            time.text = if (item.has("time_text")) item.getString("time_text") else ""
            code.text = item.getString("formatted_meeting_code")
            check.visibility = if (editMode) View.VISIBLE else View.GONE
            check.isChecked = item.has("selected") && item.getBoolean("selected")
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val meeting = meetingAdapter.items[position]
            actionListener?.onViewModelAction(if (editMode) ACTION_SELECT else ACTION_OPEN, meeting.copy())
        }
    }

    companion object {
        private const val ACTION_OPEN = 1
        private const val ACTION_LOAD_MORE = 2
        private const val ACTION_SELECT = 3
    }
}
