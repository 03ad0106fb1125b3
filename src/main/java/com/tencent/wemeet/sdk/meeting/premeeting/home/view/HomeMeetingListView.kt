/*
 * Shows the home screen's meeting list inside a pull-to-refresh layout and passes user actions to
 * a view model. State updates from the view model arrive in onStateChange, which copies each
 * meeting, tags it with its start day and hands the list both to the row adapter and to the
 * day-title decoration. Row clicks go back to the view model as numbered requests, and
 * handleActionResult turns the view model's replies into page navigation. The date formatters live
 * in the companion object and are shared by every instance; resetFormats must run before any row
 * is bound, and runs again when the default time zone changes while the view is hidden.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.TypefaceCompat

import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.putVariant
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListItemDecoration
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder2
import com.tencent.wemeet.sdk.meeting.premeeting.home.HomeRoutes
import com.tencent.wemeet.sdk.modules.navigate
import com.tencent.wemeet.sdk.modules.navigateGlobally
import com.tencent.wemeet.sdk.util.logging.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

@WemeetModule(name = "app")
class HomeMeetingListView constructor(context: Context, attrs: AttributeSet) : SwipeUpRefreshLayout(context, attrs), MVVMStatefulView {
    /**
     * In the layout editor the font resource is not loaded and the default typeface is used
     * instead.
     */
    private val typeface = if (isInEditMode) Typeface.DEFAULT else TypefaceCompat.createFromResourcesFontFile(context, resources, R.font.din_medium, "", 0)

    private val meetingAdapter: ListAdapter2<Variant.Map>
    private val titleDecoration: ListItemDecoration<Variant.Map>

    init {
        inflate(context, R.layout.home_meeting_list_layout, this)
        initRefreshView()
        // A pull-to-refresh only asks the view model for a new list; the spinner stops later, in
        // updateMeetingList or on error state 5.
        setOnRefreshListener { refreshList() }
        val rvMeetingList: MeetingRecyclerView = findViewById(R.id.rvMeetingList)
        meetingAdapter = ListAdapter2({ view -> MeetingItemViewHolder(view) }, R.layout.item_home_meeting_list)
        rvMeetingList.setAdapter(meetingAdapter)

        // The decoration draws day titles over the list and is given the same tagged list as the
        // adapter on each update.
        titleDecoration = ListItemDecoration.ListItemDecorationBuilder<Variant.Map>(context)
            .backgroundColor(android.R.color.transparent)
            .itemOffset(R.dimen.conference_conf_code_padding_bottom)
            .titleBinder(object : ListItemDecoration.ListItemBinder<Variant.Map>(R.layout.home_meeting_item_title) {
                override fun onBind(viewHolder: ListViewHolder2, item: Variant.Map) {
                    bindTitle(viewHolder, item)
                }
            })
            .build()
        rvMeetingList.addItemDecoration(titleDecoration)
    }

    private fun refreshList() {
        requestMeetingList()
    }

    private fun requestMeetingList() {
        val viewModel = getViewModel()
        // Request code 2 with an empty map asks the view model to reload the list.
        viewModel.handle(2, Variant.newMap())
    }

    override fun onStateChange(value: Variant.Map) {
        val state = value.getInt("state")
        Logger.log(7, "Log", "meeting list vm state: $state", null, "HomeMeetingListView.kt", "onStateChange", 82)
        // States 2 and 3 change nothing, state 1 clears the list and state 5 only stops the
        // spinner. Any other value, such as 0 or 4, must carry data.meeting_list.
        when (state) {
            1 -> {
                Logger.log(4, "Log", "query TableState list is empty!", null, "HomeMeetingListView.kt", "onStateChange", 87)
                // An empty list still goes through updateMeetingList so the old rows and the
                // spinner are cleared.
                updateMeetingList(Variant.newList())

            }
            2, 3 -> {
            }
            5 -> {
                Logger.log(3, "Log", "query meeting list error!", null, "HomeMeetingListView.kt", "onStateChange", 92)
                setRefreshing(false)
            }
            else -> {
                val meetingList: Variant.List = value["data"].asMap()["meeting_list"].asList()
                updateMeetingList(meetingList)
            }
        }
    }

    /**
     * 处理会议列表vm操作请求
     */
    @VMProperty(name = 460097)
    fun handleActionResult(result: Variant.Map) {
        val param = result["param"].asMap()
        val pageUrl = result["scheme_url"].asString()
        // Action codes other than 0 and 1 are ignored.
        when (result.getInt("action")) {
            0 -> {
                val bundle = Bundle()
                // The current list route is passed as scheme_url in the bundle, while the target
                // page comes from the result's own scheme_url.
                bundle.putString("scheme_url", HomeRoutes.HomeRoute.HOME_LIST.url)
                bundle.putLong("meeting_id", param.getInteger("meeting_id"))
                context.navigateGlobally(pageUrl, bundle.toVariant())
            }
            1 -> {
                val bundle = Bundle()
                // Action 1 expects param to hold a meeting_item map; the bundle carries it
                // together with the nickname.
                bundle.putVariant("meetingItem", param.getMap("meeting_item")!!)
                bundle.putString("nickname", param.getString("nickname"))
                context.navigate(pageUrl, bundle)
            }
        }
    }

    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(12)
    }

    override fun onViewModelVisibilityChanged(visible: Boolean) {
        // Nothing is sent while no view model is attached.
        if (!isViewModelAttached()) {
            return
        }
        // The formats are shared by the whole class, so a time-zone change is only seen here or on
        // the next list update. Rebinding every row then redraws the times in the new zone.
        if (isTimeZoneChanged()) {
            Logger.log(6, "Log", "TimeZone changed", null, "HomeMeetingListView.kt", "onViewModelVisibilityChanged", 130)
            resetFormats()
            meetingAdapter.notifyDataSetChanged()
        }
        val vm = getViewModel()
        // The focus flag goes first, then request 5 with no argument.
        vm.handle(3, Variant.ofMap("focused" to visible))
        vm.handle(5)
    }

    @VMProperty(name = 460094)
    fun setSwipeRefreshingEnabled(enabled: Boolean) {
        setEnabled(enabled)
    }

    private fun updateMeetingList(list: Variant.List) {
        setRefreshing(false)
        // The formats are rebuilt before the loop below and before setItems, whose binding reads
        // TIME_FORMAT; this also records the current time zone.
        resetFormats()
        var newListSize = list.sizeDeprecated()
        val meetingList = mutableListOf<Variant.Map>()
        for (i in 0 until newListSize) {
            // Items are copied before the tag is added, so the view model's maps are not changed.
            // begin_time is in seconds, so 1000 turns it into milliseconds.
            val item = list[i].asMap().copy()
            val beginTime = item.getInteger("begin_time")
            val timeStamp: String = FULL_DAY_FORMAT.format(beginTime * 1000L)
            item["tag"] = timeStamp
            meetingList.add(item)
        }
        // The refreshing flag is read from the parent layout, not from this view, which has just
        // stopped its own spinner.
        val isRefreshing = parent.let { if(it is SwipeUpRefreshLayout) it.isRefreshing() else false }
        val oldListSize = meetingAdapter.items.size
        Logger.log(6, "Log", "newListSize = $newListSize, oldListSize = $oldListSize, isRefreshing = $isRefreshing", null, "HomeMeetingListView.kt", "updateMeetingList", 159)
        meetingAdapter.setItems(meetingList)
        if (isRefreshing && oldListSize > 0) {
            val rvMeetingList: MeetingRecyclerView = findViewById(R.id.rvMeetingList)
            // After a refresh, the list jumps a little past the old end but never past the new
            // end. With 5 old rows and 20 new rows it scrolls to index 7; with 5 old rows and 4
            // new rows it scrolls to index 3.
            rvMeetingList.scrollToPosition((oldListSize + 2).coerceAtMost(meetingList.size - 1))
        }
        titleDecoration.updateItems(meetingList)
    }

    private fun initRefreshView() {
        // All sizes come from dimension resources. The circle's background is removed, and its end
        // target is the negated space height.
        setColorSchemeColors(ContextCompat.getColor(context, R.color.home_refresh_circle_color))
        progressDrawable.strokeWidth = resources.getDimension(R.dimen.home_refresh_stroke_width)
        setCenterRadius(resources.getDimension(R.dimen.home_refresh_center_radius))
        circleView.background = null
        setDistanceToPullCircleUp(
            resources.getDimension(R.dimen.home_refresh_circle_margin_top).toInt()
        )
        setProgressViewEndTarget(false, -1 * resources.getDimension(R.dimen.home_refresh_space_height).toInt())
    }

    private fun bindTitle(holder: ListViewHolder2, model: Variant.Map) {
        val tvDay = holder.getView(R.id.tv_day)!! as TextView
        val tvMonWeek = holder.getView(R.id.tv_mon_week)!! as TextView
        // The custom font is not applied on API 28, where the day number keeps its layout
        // typeface.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            tvDay.typeface = typeface
        }
        // The title shows the two-digit day of month, then the short month name and the model's
        // week string joined by a space, for example "Mar" followed by the week text.
        val beginTime = Date(model.getInteger("begin_time") * 1000)
        val calLendar = GregorianCalendar()
        calLendar.time = beginTime
        val day: String = DAY_FORMAT.format(beginTime)
        tvDay.text = day
        tvDay.setTextColor(ContextCompat.getColor(tvDay.context, R.color.main_theme_deep_blue_black_light))
        val monthAndWeek = arrayOf(
            SimpleDateFormat("MMM").format(calLendar.time),
            model.getString("week")
        )
        tvMonWeek.text = monthAndWeek.joinToString(" ")
        tvMonWeek.setTextColor(
            ContextCompat.getColor(
                tvMonWeek.context,
                R.color.main_theme_deep_blue_black_light
            )
        )
    }

    /**
     * Each row binds one meeting map and sends clicks on the card, the join button and the delete
     * view to the view model.
     */
    inner class MeetingItemViewHolder(view: View) :
        ListViewHolder<Variant.Map> (view), View.OnClickListener {
        private val timeText: TextView = view.findViewById(R.id.tv_time)
        private val titleText: TextView = view.findViewById(R.id.tv_title)
        private val numberText: TextView = view.findViewById(R.id.tv_number)
        private val stateText: TextView = view.findViewById(R.id.tv_state)
        private val joinButton: TextView = view.findViewById(R.id.btn_join)
        private val typeText: TextView = view.findViewById(R.id.tv_text_type)
        private val deletedView: TextView = view.findViewById(R.id.deletedView)
        private val cardView: View = view.findViewById(R.id.wmCardView)
        private val deletedViewWidth: Int = view.resources.getDimension(R.dimen.home_meeting_list_deleted_view_width).toInt()

        init {
            cardView.setOnThrottleClickListener(this)
            deletedView.setOnThrottleClickListener(this)
            joinButton.setOnThrottleClickListener(this)
            joinButton.setBackgroundResource(R.drawable.selector_meeting_join_btn)
        }

        /**
         * If the adapter position is out of range, for example -1 after the row was removed, this
         * logs it and falls back to 0, so the click then acts on the first meeting.
         */
        private val clickPosition: Int
            get() {
                val itemCount = meetingAdapter.items.size
                if (adapterPosition >= 0 && itemCount > adapterPosition) {
                    return adapterPosition
                } else {
                    Logger.log(1, "Log", "adapterPosition is unexpected: ${adapterPosition}", null, "HomeMeetingListView.kt", "getClickPos", 222)
                }
                return 0
            }

        /**
         * Builds the request for request code 1: the clicked meeting's map together with the
         * chosen menu item id.
         */
        private fun getMenuItemClickParam(item_id: Int): Variant.Map {
            val pos = clickPosition
            val param = Variant.ofMap(
                "meeting_item" to meetingAdapter.items[pos],
                "item_id" to item_id
            )
            Logger.log(7, "Log", "onClick meeting: pos = $pos", null, "HomeMeetingListView.kt", "getMenuItemClickParam", 234)
            return param
        }

        override fun onBind(position: Int, element: Variant.Map) {
            timeText.text = timeRange(element)
            deletedView.text = element.getString("mobile_delete_title")
            // The delete type is kept on the view under the deletedView id so onClick can choose
            // the item id without the model.
            deletedView.setTag(
                R.id.deletedView,
                element.getInt("mobile_delete_type")
            )
            numberText.text = element.getString("formatted_meeting_code")
            titleText.text = element.getString("subject")

            // 操作按钮
            val actionMenu = element.getMap("action_menu")
            // Only the first menu entry is used, for the join button's text. If action_menu is
            // missing, a recycled row keeps the button's previous text and visibility. INVISIBLE
            // keeps the button's space, while the type label below uses GONE.
            actionMenu?.run {
                val default_visible = getBoolean("default_visible")
                joinButton.visibility = if (default_visible) View.VISIBLE else View.INVISIBLE
                val firstItem = actionMenu["items"].asList()[0].asMap()
                joinButton.text = firstItem.getString("title")
            }
            // 会议状态文案
            val state_text = if(element.has("state_text")) element.getString("state_text") else ""
            // A missing color leaves the current text color in place. A color string that is
            // present but cannot be parsed is handled by the catch below.
            val state_text_color = if(element.has("state_text_color")) element.getString("state_text_color") else ""
            stateText.text = state_text
            try {
                if(state_text_color.isNotEmpty()) stateText.setTextColor(state_text_color.toColorOrDefault())
            } catch (e: IllegalArgumentException){
                // an unparsable color keeps the current text color
            }
            Logger.log(6, "Log", "HomeMeetingListView meeting_type:${element.getInt("meeting_type")}---${element.getString("formatted_meeting_code")}", null, "HomeMeetingListView.kt", "onBind", 260)
            // 会议类型文案
            val meeting_type_text_visible = element.getBoolean("meeting_type_text_visible")
            typeText.visibility = if(!meeting_type_text_visible) View.GONE else View.VISIBLE
            typeText.text = element.getString("meeting_type_text")
            // The delete view's width in pixels is stored on the row under key -3 for whatever
            // reads that tag.
            itemView.setTag(-3, deletedViewWidth)
        }

        /**
         * Both times are in seconds and are shown as hours and minutes in the current zone, for
         * example begin 09:30 and end 10:15 give "09:30-10:15".
         */
        private fun timeRange(element: Variant.Map): String {
            return "${formatSeconds(TIME_FORMAT, element.getInteger("begin_time"))}-" +
                    formatSeconds(TIME_FORMAT, element.getInteger("end_time"))
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_join -> {
                    val param = getMenuItemClickParam(1)
                    param?.run {
                        getViewModel().handle(1, this)
                    }
                }
                R.id.deletedView -> {
                    // Delete type 2 sends item id 4, and any other type sends item id 3.
                    val type = v.getTag(R.id.deletedView) as Int
                    val item_id =
                        if (type == 2) 4 else 3
                    val param = getMenuItemClickParam(item_id)
                    param?.run {
                        getViewModel().handle(1, this)
                    }
                }
                // A card tap sends request 0 with only the meeting id, not the whole map.
                R.id.wmCardView -> {
                    val pos = clickPosition
                    getViewModel().handle(
                        0,
                        Variant.ofInteger(meetingAdapter.items[pos].getInteger("meeting_id"))
                    )
                }
            }
        }
    }

    /**
     * The formatters and the time zone are static, so every instance shares them and a reset by
     * one list affects all of them.
     */
    companion object {
        private lateinit var TIME_FORMAT: SimpleDateFormat
        /**
         * Stays null until the first resetFormats, so isTimeZoneChanged reports false until then.
         */
        private var timeZone: TimeZone? = null
        private lateinit var DAY_FORMAT: SimpleDateFormat
        private lateinit var FULL_DAY_FORMAT: SimpleDateFormat

        private fun formatSeconds(format: SimpleDateFormat, secTimes: Long): String {
            val date = Date(secTimes * 1000)
            return format.format(date)
        }

        private fun isTimeZoneChanged(): Boolean {
            val curTimeZone = TimeZone.getDefault()
            return timeZone != null && timeZone != curTimeZone
        }

        private fun resetFormats() {
            timeZone = TimeZone.getDefault()
            // Each format uses the default locale and the zone current at the time of the reset.
            TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())
            DAY_FORMAT = SimpleDateFormat("dd", Locale.getDefault())
            FULL_DAY_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        }
    }
}
