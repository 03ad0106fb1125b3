/*
 * Shows the details of one past meeting and is driven by view model type 102, which pushes data
 * into the methods tagged with VMProperty. Once the view model attaches, requestInfo sends the
 * hosting activity's intent extras as event 0. The view model then supplies the rows, the title,
 * the bottom button state, the more-actions entries, a docs link or the full subject. Rows become
 * MeetingItem objects in meetingItems, which DetailAdapter shows with one holder class per view
 * type, and a row tap sends event 1 with that row's id. The header's right icon, the bottom text
 * and the sheet buttons send events 2, 4 and 3.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.historymeeting.HistoryMeetingDetailInfoActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.MeetingSubjectDetailActivity
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.setMarginTop

@WemeetModule(name = "app")
class HistoryMeetingInfoView(context: Context, attrs: AttributeSet)
    : ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Reads the list's adapter and casts it, so onFinishInflate must already have installed a
     * DetailAdapter.
     */
    private fun getAdapter(): DetailAdapter {
        return findViewById<RecyclerView>(R.id.historyMeetingDetailList).adapter as DetailAdapter
    }

    /**
     * Holds the rows now shown and is rebuilt in place on each list update. Clicks index into it
     * by adapter position, so its order must match the data given to the adapter.
     */
    private val meetingItems = mutableListOf<MeetingItem>()

    /**
     * Wires up the header, the bottom text and the list once the inflated children exist, since
     * every lookup here needs them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<HeaderView>(R.id.historyMeetingDetailHeader).let { headerView ->
            headerView.setMiddleTextSize(DensityUtil.dimenToPx(R.dimen.schedule_common_text_size).toFloat())
            headerView.setLeftClickListener { activity.finish() }
            headerView.setRightImage(true, R.drawable.icon_more_normal)
            // 2: ask the view model for the more-actions sheet
            headerView.setRightImageClickLister { viewModel.handle(2) }

            headerView.setLeftClickListener { activity.finish() }
        }

        findViewById<TextView>(R.id.historyMeetingBottomText).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.historyMeetingDetailList).adapter = DetailAdapter()
    }

    /**
     * Sends event 1 with the id of the row at this position; both holder types pass an adapter
     * position already checked against -1.
     */
    private fun onMeetingItemClick(position: Int) {
        getViewModel().handle(1, Variant.ofMap(
            "id" to meetingItems[position].id
        ))
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.historyMeetingBottomText -> {
                viewModel.handle(4)
            }
        }
    }

    /**
     * The first data request waits for an attached view model, because requestInfo sends through
     * it.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        requestInfo()
    }

    /**
     * Opens the docs list only when docs_list_url is neither null nor empty; otherwise nothing
     * happens. The URL goes into both the "url" and "docs_list_url" extras, and request code 10003
     * lets onActivityResult refresh the data on return.
     */
    @VMProperty(name = 430014)
    fun onDocsListUrlMapUpdate(data: Variant.Map) {
        val docsListUrl = data.getString("docs_list_url")
        val subject = data.getString("subject")
        val uploadButtonShow = data.getBoolean("upload_button_show")
        val uploadPermission = data.getBoolean("upload_permission")
        val meetingId = data.getInteger("meeting_id")
        if (!TextUtils.isEmpty(docsListUrl)) {
            // The docs list is a web page, shown in the app's web screen.
            val intent = Intent(activity, GestureUIWebViewActivity::class.java)
            intent.putExtra("url", docsListUrl)
            intent.putExtra("docs_list_url", docsListUrl)
            intent.putExtra("meeting_id", meetingId)
            intent.putExtra("subject", subject)
            intent.putExtra("upload_permission", uploadPermission)
            intent.putExtra("upload_button_show",uploadButtonShow)
            activity.startActivityForResult(intent, 10003)
        }
    }

    /**
     * Replaces every row: each list element becomes a MeetingItem, then the adapter gets the
     * rebuilt list, so an empty list empties the screen.
     */
    @VMProperty(name = 430009)
    fun onUiDataUpdate(meetingList: Variant.List) {
        meetingItems.clear()
        for (it in meetingList) {
            meetingItems.add(MeetingItem(context, it.asMap()))
        }
        getAdapter().setData(meetingItems)
    }

    @VMProperty(name = 430017)
    fun onUiDataUpdate(data: Variant.Map) {
        findViewById<HeaderView>(R.id.historyMeetingDetailHeader).setMiddleText(data.getString("view_title"))
    }

    /**
     * Each update sets the bottom text's label, colour and clickability together from a single
     * map.
     */
    @VMProperty(name = 430013)
    fun onMeetingStateUpdate(data: Variant.Map) {
        findViewById<TextView>(R.id.historyMeetingBottomText).text = data.getString("all_text")
        findViewById<TextView>(R.id.historyMeetingBottomText).setTextColor(MeetingTextStyles.colorOf(data, "color_int"))
        findViewById<TextView>(R.id.historyMeetingBottomText).isClickable = data.getBoolean("enable")
    }

    @VMProperty(name = 430010)
    fun onShowMoreActionSheet(data: Variant) {
        showMoreActionSheet(data)
    }

    /**
     * Opens the full subject on its own screen with a fade. An empty subject is only logged, and
     * no screen opens.
     */
    @VMProperty(name = 430019)
    fun onViewFullText(subject: String) {
        if (subject.isEmpty()) {
            Logger.log(3, "Log", "hmKP: subject is null", null, "HistoryMeetingInfoView.kt", "onViewFullText", 251)
            return
        }
        val intent = Intent(activity, MeetingSubjectDetailActivity::class.java)
        intent.putExtra("meeting_subject", subject)
        ContextCompat.startActivity(activity, intent, null)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Any return from request 10003 refreshes the data whatever its result code; other requests
     * refresh only on RESULT_OK.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // 10003: returning from the docs list page
        if (requestCode == 10003) {
            requestInfo()
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            requestInfo()
        }
    }

    /**
     * Converts the hosting activity's intent extras to a Variant map and sends it as event 0. With
     * no extras an empty map is sent instead, so the view model always receives a map.
     */
    private fun requestInfo() {
        val intent = activity.intent
        val bundle = intent.extras
        val map = bundle?.toVariant() ?: Variant.newMap()
        viewModel.handle(0, map)
    }

    /**
     * Builds the sheet from a list of maps holding "title" and "destructive", and gives each entry
     * its own DeleteMeetingClickListener over that entry's map. If no sheet can be obtained for
     * this view, nothing is shown.
     */
    private fun showMoreActionSheet(data: Variant) {
        val actionSheet = ActionSheetHelper.getActionSheet(this) ?: return
        val list = data.asList()
        list.forEach {
            val map = it.asMap().copy()
            // destructive entries use style 1, the others style 3
            actionSheet.addButton(map.getString("title"), 0,  if (map.getBoolean("destructive")) {
                1
            } else {
                3
            }, 0, DeleteMeetingClickListener(map, this, data))
        }
        actionSheet.setOnButtonClickListener(DismissActionSheetListener(actionSheet))
        actionSheet.addCancelButton(R.string.cancel)
        actionSheet.showAnimated()
    }

    private fun getViewModel(): StatefulViewModel = viewModel

    private inner class DetailAdapter : ListAdapter3<MeetingItem>() {
        // maps the item id to the view type built in onCreateViewHolder
        override fun getItemViewType(position: Int): Int {
            // For example, an item with id 1 returns type 2, which createViewHolder turns into a
            // DescriptionCellHolder; id 7 falls through to type 3 and gets a PlainCellHolder.
            return when (getItem(position).id) {
                0 -> 0
                1 -> 2
                2 -> 1
                else -> 3
            }
        }

        /**
         * Types 1 and 3 inflate the same common layout and differ only in holder behaviour; any
         * type outside 0 to 3 also gets a plain cell.
         */
        override fun createViewHolder(inflater: ListAdapter3.ListInflater, viewType: Int): ListViewHolder<MeetingItem> {
            return when (viewType) {
                0 -> TitleCellHolder(inflater.inflate(R.layout.history_meeting_detail_cell_title))
                1 -> TipsCellHolder(inflater.inflate(R.layout.history_meeting_detail_cell_common))
                2 -> DescriptionCellHolder(inflater.inflate(R.layout.history_meeting_detail_cell_description))
                3 -> PlainCellHolder(inflater.inflate(R.layout.history_meeting_detail_cell_common))
                else -> PlainCellHolder(inflater.inflate(R.layout.history_meeting_detail_cell_common))
            }
        }
    }

    /**
     * Casts the root of the inflated layout to a TextView, so that layout's root must be a
     * TextView; the cell shows only the title.
     */
    private inner class DescriptionCellHolder(itemView: View) : ItemHolder(itemView) {
        override fun onBind(position: Int, data: MeetingItem) {
            super.onBind(position, data)
            (itemView as TextView).text = data.title
        }
    }

    private inner class TitleCellHolder(itemView: View) : ItemHolder(itemView) {
        override fun onBind(position: Int, data: MeetingItem) {
            super.onBind(position, data)
            itemView.findViewById<TextView>(R.id.meeting_title).text = data.title
            val tv = itemView.findViewById<TextView>(R.id.meeting_label)
            MeetingTextStyles.applyText(tv, data.content)
        }
    }

    private inner class PlainCellHolder(itemView: View) : BaseDetailHolder(itemView)

    /**
     * Serves as the base for the title and description cells. Binding makes the whole row
     * clickable, and a tap reports the current adapter position unless it is -1, the value
     * RecyclerView gives a holder with no position.
     */
    private open inner class ItemHolder(itemView: View) : ListViewHolder<MeetingItem>(itemView), View.OnClickListener {
        override fun onClick(view: View?) {
            val position = adapterPosition
            if (position != -1) {
                onMeetingItemClick(position)
            }
        }

        override fun onBind(position: Int, data: MeetingItem) {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Tips rows draw their content on the tips background and never show the arrow, even when
     * enabled.
     */
    private inner class TipsCellHolder(itemView: View) : BaseDetailHolder(itemView) {
        override fun backgroundResId(): Int {
            return R.drawable.shape_bg_internal_meeting_tips
        }

        override fun isArrowHidden(): Boolean {
            return true
        }

    }

    /**
     * Binds the shared two-text cell; subclasses change only the content background and arrow
     * visibility through the two open methods. The title and content views are looked up once per
     * holder and reused on every rebind.
     */
    private abstract inner class BaseDetailHolder(itemView: View) : ListViewHolder<MeetingItem>(itemView), View.OnClickListener {
        private val titleView: TextView = itemView.findViewById(R.id.historyMeetingTitle)
        private val contentView: TextView = itemView.findViewById(R.id.historyMeetingContent)

        override fun onClick(view: View?) {
            val position = adapterPosition
            if (position != -1) {
                onMeetingItemClick(position)
            }
        }

        override fun onBind(position: Int, data: MeetingItem) {
            // A row flagged needHeader is pushed down by the group spacing; other rows get 0,
            // which also resets a recycled view.
            val topMargin = if (data.needHeader)
                this@HistoryMeetingInfoView.resources
                    .getDimensionPixelOffset(R.dimen.schedule_common_group_space) else 0
            // The arrow shows only on enabled rows whose holder allows it.
            val arrowRes = if (data.enable && !isArrowHidden()) R.drawable.icon_right_arrow else 0

            titleView.text = data.title
            MeetingTextStyles.applyText(contentView, data.content)
            contentView.setTextColor(data.color)

            // The base class returns 0, which removes any background from the content view.
            contentView.setBackgroundResource(backgroundResId())

            contentView.setRightCompoundDrawablesWithIntrinsicBounds(arrowRes)

            itemView.setMarginTop(topMargin)
            itemView.setOnClickListener(this)
            // This is set after setOnClickListener, which makes the view clickable, so a disabled
            // row still ends up not clickable.
            itemView.isClickable = data.enable
        }

        open fun isArrowHidden(): Boolean {
            return false
        }

        open fun backgroundResId(): Int {
            return 0
        }
    }
    /**
     * Reads one row from a view-model map a single time. When their keys are absent, content,
     * enable and need_header fall back to null, false and false, while id and title are read
     * without a presence check.
     */
    private class MeetingItem(ctx: Context, item: Variant.Map) {

        val id = item.getInt("id")
        val title = item.getString("title")
        val content: String? = item.optString("content", null)
        val color = MeetingTextStyles.colorOf(item, ctx, "color_int",
            R.color.schedule_desc_text_color
        )
        val enable = item.optBoolean("enable", false)
        val needHeader = item.optBoolean("need_header", false)

        fun Variant.Map.optBoolean(key: String,
                                   dftParam: Boolean): Boolean {
            return if (has(key)) getBoolean(key) else dftParam
        }

        fun Variant.Map.optString(key: String,
                                  dftParam: String?): String? {
            return if (has(key)) getString(key) else dftParam
        }
    }

    companion object {}

    override val viewModelType: Int get() {
        return 102
    }
}
