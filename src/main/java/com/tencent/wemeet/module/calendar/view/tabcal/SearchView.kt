/*
 * Shows calendar search results in a RecyclerView and passes user actions to the view model that
 * this view is bound to through the MVVM stateful-view contract. The view model pushes data in
 * through the @VMProperty methods. updateUIData supplies section titles, button text and the hint.
 * updateSearchresult turns a result map into one flat list of group headers, calendar rows, event
 * rows and task rows, and the adapter renders each entry by its itemType. setSearchKey stores the
 * key used for highlighting and forwards it to the view model; row holders read it back through
 * their page reference while binding. Calendar checkbox choices are tracked locally in
 * calSelectStates and reported to the view model as they change.
 */
package com.tencent.wemeet.module.calendar.view.tabcal

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventItem
import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventTextUtil
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.UrlRouter
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setWidth
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ShapeDrawableFactory
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Inflates its own layout in init, so the findViewById calls elsewhere find children that already
 * exist. The result list only renders after onViewTreeInflated has attached the adapter and layout
 * manager.
 */
@WemeetModule(name = "calendar")
class SearchView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    MVVMStatefulView {

    /**
     * Callbacks to whoever hosts this view: onSearchKeyUpdated carries a key pushed by the view
     * model, and onHintChanged carries the hint from updateUIData.
     */
    interface UpdateKeyListener {
        fun onSearchKeyUpdated(key: String)
        fun onHintChanged(hint: String)
    }
    /**
     * Optional; while it is null, key and hint updates from the view model are silently dropped.
     */
    var searchUpdateKeyListener: UpdateKeyListener? = null

    init {
        // attachToRoot is true, so the layout's views become children of this FrameLayout rather
        // than being returned for the caller to add.
        LayoutInflater.from(context).inflate(R.layout.calendar_tab_search, this, true)
    }

    /**
     * Selection flag per calendar id, where the id is the string at 640025 of a calendar map.
     * Entries are only ever set, never removed, so a choice survives later result refreshes for
     * the same id.
     */
    private val calSelectStates = HashMap<String, Boolean>()

    /**
     * Last key given to setSearchKey; read by highlightText and by the event and task holders when
     * they build highlighted spans.
     */
    private var searchKey: String = ""
    /**
     * Returns the stored flag, or false for an id never toggled. The containsKey check comes
     * first, so the !! only runs on a key that is present in the map.
     */
    private fun isCalendarSelected(calId: String): Boolean {
        return if (calSelectStates.containsKey(calId)) {
            calSelectStates[calId]!!
        } else {
            false
        }
    }

    /**
     * Flips the stored flag, treating an unknown id as false: the first call for an id stores
     * true, and the second stores false.
     */
    private fun toggleCalendar(calId: String) {
        calSelectStates[calId] = !isCalendarSelected(calId)
    }

    /**
     * Supplies the ViewModelMetadata that the MVVM contract asks for, building a new object on
     * every read.
     */
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(54)
    }

    companion object

    /**
     * Header texts for the two result sections, filled by updateUIData. A result that arrives
     * before updateUIData gets headers built from the initial empty strings.
     */
    private var calendarSectionTitle: String = ""
    private var eventSectionTitle : String = ""

    /**
     * Backing list handed to the adapter. updateSearchresult only clears and refills this same
     * object, so the adapter keeps working on the list it was given.
     */
    private val items: MutableList<Item> = mutableListOf()

    private val adapter: LayoutBindableAdapter<Item> =
        object : LayoutBindableAdapter<Item>(items) {

            // The item's itemType doubles as the view type: 0 group header, 1 calendar, 2 event, 3
            // task.
            override fun getItemViewType(position: Int): Int { return data[position].itemType }

            override fun createItem(
                inflater: LayoutBindableAdapter.ItemInflater,
                viewType: Int
            ): BindableViewHolder<Item> {
                // Each branch wires the holder's callbacks to view-model actions. A view type
                // outside the listed values throws IllegalArgumentException.
                return when (viewType) {
                    0 -> GroupViewHolder(inflater.inflate(R.layout.calendar_tab_search_groupitem))
                    1 -> CalendarViewHolder(inflater.inflate(R.layout.calendar_listview_section_item), this@SearchView).apply {
                        // A row click sends action 630055 with the calendar's index within the
                        // calendar results (not its adapter position) under key 630065.
                        setOnItemClick {
                            this@SearchView.getViewModel().handle(630055, Variant.ofLongMap(
                                630065L to (it as CalendarItem).index
                            ))
                        }
                        // Reads the selection state before toggling, so the event reports the old
                        // state. Example: on the first tap for calendar "a", 630079 carries false
                        // and the map then holds a→true. The view-model call is posted, so it runs
                        // after the current checkbox handling has returned.
                        onCheckedChange = {
                            val calendar = (it as CalendarItem).calendar.asMap()
                            val event = Variant.ofMap()
                            val calId = calendar.getString(640025L)
                            event.set(630077L, calId)
                            event.set(630078L, calendar.getInt(640029L))
                            event.set(630079L, page.isCalendarSelected(calId))
                            page.toggleCalendar(calId)
                            page.post {
                                page.getViewModel().handle(630058, event)
                            }
                        }
                    }
                    2 -> EventViewHolder(inflater.inflate(R.layout.calendar_detail_event_view), this@SearchView).apply {
                        // A click sends action 630056 with the item's index within the combined
                        // event list of the result, under key 630069.
                        setOnItemClick {
                            val position = (it as EventItem).position
                            this@SearchView.getViewModel().handle(630056,
                                Variant.ofLongMap(630069L to position))
                        }
                        // The join button sends a separate action, 630057, with the same index
                        // under key 630073.
                        onMeetingClick = {
                            val position = (it as EventItem).position
                            this@SearchView.getViewModel().handle(630057,
                                Variant.ofLongMap(630073L to position))
                        }
                    }
                    3 -> TaskViewHolder(inflater.inflate(R.layout.calendar_detail_task_view), this@SearchView).apply {
                        // Tasks send the same action and key as events. Their positions come from
                        // the same combined list, so one index space covers both kinds.
                        setOnItemClick {
                            val position = (it as TaskItem).position
                            this@SearchView.getViewModel().handle(630056,
                                Variant.ofLongMap(630069L to position))
                        }
                    }
                    4 -> EndViewHolder(inflater.inflate(R.layout.calendar_tab_search_enditem))
                    else -> throw IllegalArgumentException("Unknown viewType $viewType")
                }
            }
        }

    /**
     * Attaches the adapter and a vertical LinearLayoutManager, hides the keyboard when the user
     * drags the list, and makes the empty-state button send action 630052.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        LogHelper.error("onViewTreeInflated", "SearchView.kt", "onViewTreeInflated", 95)
        findViewById<RecyclerView>(R.id.searchResultRv).adapter = adapter
        findViewById<RecyclerView>(R.id.searchResultRv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.searchResultRv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogHelper.error("onScrollStateChanged $newState", "SearchView.kt", "onScrollStateChanged", 100)
                super.onScrollStateChanged(recyclerView, newState)
                // Only the change into a user drag hides the keyboard; the settling and idle
                // states leave it alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardHelper.hideKeyboard(findViewById<RecyclerView>(R.id.searchResultRv))
                }
            }
        })
        findViewById<WCAButton>(R.id.empty_add_button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                this@SearchView.getViewModel().handle(630052)
            }
        })
    }

    /**
     * Stores the key before telling the view model, so rows bound from then on highlight the new
     * key. Rows already on screen are not rebound here; they pick the key up at the next
     * updateSearchresult refresh.
     */
    fun setSearchKey(key: String) {
        searchKey = key
        getViewModel().handle(630054,
            Variant.ofLongMap(630061L to key)
        )
    }

    /**
     * Base row type; itemType alone decides which holder the adapter creates.
     */
    open class Item constructor(val itemType: Int)
    class GroupItem constructor(val groupTile: String) : Item(0)
    /**
     * index is the calendar's position in the result's calendar list, and it is what row clicks
     * send back.
     */
    class CalendarItem constructor(val calendar: Variant, private val hitTxt: String, val index: Int) : Item(1)
    /**
     * hintType decides where the highlight goes. With 1, the title is highlighted and the subtitle
     * comes from the event itself. With other values, the plain title is shown and hitTxt is
     * highlighted; 3 also shows an icon next to the hit line.
     */
    class EventItem constructor(val eventItem: DayEventItem, val hitTxt: String, val hintType: Int, val position: Int) : Item(2)
    class TaskItem constructor(val eventItem: DayEventItem, val hitTxt: String, val hintType: Int, val position: Int) : Item(3)
    class EndItem protected constructor() : Item(0) {
        var text: String? = null
            private set
    }

    /**
     * Shows a section header taken from a GroupItem.
     */
    class GroupViewHolder(itemView: View) : BindableViewHolder<Item>(itemView) {

        override fun onBindItem(position: Int, item: Item) {
            val groupTitle = (item as GroupItem).groupTile
            LogHelper.error("groupTitle $groupTitle", "SearchView.kt", "onBind", 190)
            itemView.findViewById<TextView>(R.id.group_title).text = groupTitle
        }
    }

    /**
     * page gives the holder the current selection state and the highlighting that uses the live
     * search key.
     */
    class CalendarViewHolder(itemView: View, val page: SearchView) : BindableViewHolder<Item>(itemView) {
        // 监听接口
        var onCheckedChange: ((Item) -> Unit)? = null

        /**
         * Assigned through setOnItemClick by the adapter; onItemClick below invokes it after the
         * base handling.
         */
        private var onItemClick: ((Item) -> Unit)? = null

        fun setOnItemClick(listener: ((Item) -> Unit)?) {
            this.onItemClick = listener
        }
        override fun onBindItem(position: Int, item: Item) {
            val calendarItem = (item as CalendarItem)
            val calItem = calendarItem.calendar
            LogHelper.error("calItem $calItem", "SearchView.kt", "onBind", 200)
            val cal = calItem.asMap()
            // highlightText sets this flag through its showEnd parameter. When it is set, the
            // title is ellipsized at the start so its tail stays visible; otherwise it is
            // ellipsized at the end.
            val isClipped = AtomicBoolean(false)
            itemView.findViewById<TextView>(R.id.title).text = page.highlightText(cal.getString(640026L), isClipped)
            if (isClipped.get()) {
                itemView.findViewById<TextView>(R.id.title).ellipsize = TextUtils.TruncateAt.START
            } else {
                itemView.findViewById<TextView>(R.id.title).ellipsize = TextUtils.TruncateAt.END
            }

            val subTitle = cal.getString(640033L)
            // An empty subtitle uses GONE, so the row collapses instead of leaving a blank line.
            if (subTitle.isEmpty()) {
                itemView.findViewById<TextView>(R.id.sub_title).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.sub_title).text = subTitle
                itemView.findViewById<TextView>(R.id.sub_title).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.taiInfo).text = cal.getString(640034L)
            val colorStr = cal.getString(640027L)
            // The checked fill and the border both use the calendar's color string parsed by
            // ColorUtil2; the unchecked fill and the checkmark are white.
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setCheckedColor(ColorUtil2.parseColor(colorStr))
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setUnCheckedColor(Color.WHITE)
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setCheckDrawableColor(Color.WHITE)
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setBorderColor(ColorUtil2.parseColor(colorStr))
            // The checked state comes from the local map rather than the calendar map, so a
            // recycled holder shows the user's latest toggle.
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setChecked(
                page.isCalendarSelected(cal.getString(640025L))
            )
            // The interceptor is replaced on every bind, so it always reports the item currently
            // bound to this holder. It calls onCheckedChange and always returns false.
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setOnCheckedChangeInterceptor(object :
                ViewInterceptListener {
                override fun shouldIntercept(view: View, bo: Boolean): Boolean {
                    if (onCheckedChange != null) {
                        onCheckedChange?.let { it(calendarItem) }
                    }
                    return false
                }
            })

            // INVISIBLE keeps the handle's space in the layout; its width is set to 16dp in a
            // posted task that runs after the current pass.
            itemView.findViewById<LinearLayout>(R.id.drag_view).visibility = View.INVISIBLE
            itemView.findViewById<LinearLayout>(R.id.drag_view).post({
                itemView.findViewById<LinearLayout>(R.id.drag_view).setWidth(DensityUtil.dp(16))
            })
            // Rounded card background built from density-scaled sizes; event and task cards
            // without the creator icon pass the same arguments.
            itemView.findViewById<ConstraintLayout>(R.id.drag_body).background = ShapeDrawableFactory.createShapeDrawable(
                page.context, DensityUtil.dp(8f), Color.WHITE, 0xFFDAE3F1.toInt(), DensityUtil.dp(12f),
                DensityUtil.dp(2f), DensityUtil.dp(0.75f), 0x0A1E2126
            )
        }

        /**
         * Runs the base click handling first, then the callback set by the adapter, if any.
         */
        override fun onItemClick(position: Int, item: Item) {
            super.onItemClick(position, item)
            if (onItemClick != null) {
                onItemClick?.let { it(item) }
            }
        }
    }

    /**
     * Binds an event row. The title, subtitle, icon and join button all depend on hintType and on
     * the flags of DayEventItem.
     */
    class EventViewHolder(itemView: View, private val page: SearchView) : BindableViewHolder<Item>(itemView) {
        // 监听接口
        private var onItemClick: ((Item) -> Unit)? = null
        var onMeetingClick: ((Item) -> Unit)? = null

        fun setOnItemClick(listener: ((Item) -> Unit)?) {
            this.onItemClick = listener
        }

        /**
         * Every view state is set explicitly in each branch, so values from a recycled row do not
         * carry over within the bound branch.
         */
        override fun onBindItem(position: Int, item: Item) {
            val eventItem = (item as EventItem).eventItem
            LogHelper.error("eventItem $eventItem", "SearchView.kt", "onBind", 260)
            val app = AppGlobals.getApplication()
            // A row that is none of meeting, system schedule, normal event or holiday stores 0
            // under tag -3 and skips all other binding. The other rows store the width from the
            // right-menu dimension resource under that tag.
            if (!eventItem.isMeetingEvent && !eventItem.isSystemSchedule && !eventItem.isNormalEvent && !eventItem.isHoliday) {
                itemView.setTag(-3, 0)
            } else {
                val right = itemView.resources.getDimension(R.dimen.calendar_detail_event_item_right_menu_layout_width)
                itemView.setTag(-3, right.toInt())
                val isClipped = AtomicBoolean(false)
                // Only hintType 1 passes the search key and isClipped into the title span builder.
                // In the other cases isClipped stays false and the title is ellipsized at the end.
                if (item.hintType == 1) {
                    itemView.findViewById<WCATextView>(R.id.eventTitleView).text = DayEventTextUtil.makeTitleSpanText(
                        eventItem.mainTitle,
                        itemView.findViewById<WCATextView>(R.id.eventTitleView).lineHeight,
                        eventItem.isBeforeToday,
                        eventItem.isShareCalendar,
                        eventItem.isEventReject,
                        page.searchKey,
                        isClipped
                    )
                } else {
                    itemView.findViewById<WCATextView>(R.id.eventTitleView).text = DayEventTextUtil.makeTitleSpanText(
                        eventItem.mainTitle,
                        itemView.findViewById<WCATextView>(R.id.eventTitleView).lineHeight,
                        eventItem.isBeforeToday,
                        eventItem.isShareCalendar,
                        eventItem.isEventReject
                    )
                }
                if (isClipped.get()) {
                    itemView.findViewById<WCATextView>(R.id.eventTitleView).ellipsize = TextUtils.TruncateAt.START
                } else {
                    itemView.findViewById<WCATextView>(R.id.eventTitleView).ellipsize = TextUtils.TruncateAt.END
                }
                // The two backgrounds differ in the shadow color argument and in two extra 3dp
                // values passed only when showCreatorIcon is true.
                if (eventItem.showCreatorIcon) {
                    itemView.findViewById<ConstraintLayout>(R.id.eventFL).background = ShapeDrawableFactory.createShapeDrawable(
                        app, DensityUtil.dp(8f), Color.WHITE, 0xFFDAE3F1.toInt(), DensityUtil.dp(12f),
                        DensityUtil.dp(2f), DensityUtil.dp(0.75f), 0x661E2126, DensityUtil.dp(3f), DensityUtil.dp(3f)
                    )
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.eventFL).background = ShapeDrawableFactory.createShapeDrawable(
                        app, DensityUtil.dp(8f), Color.WHITE, 0xFFDAE3F1.toInt(), DensityUtil.dp(12f),
                        DensityUtil.dp(2f), DensityUtil.dp(0.75f), 0x0A1E2126
                    )
                }
                // Past events use a different gray color resource for the subtitle than other
                // events.
                val eventColor = if (eventItem.isBeforeToday) app.getColorCompat(R.color.G_8_60p) else app.getColorCompat(
                    R.color.G_8_70p
                )
                itemView.findViewById<WCATextView>(R.id.eventSubTitleView).setTextColor(eventColor)
                // With hintType 1 the subtitle is the event's own subTitle, and the icon is chosen
                // with recurrence first, then meeting icon, else hidden. An event that is both
                // recurring and a meeting therefore shows the recurrence icon.
                if (item.hintType == 1) {
                    if (eventItem.subTitle.isEmpty()) {
                        itemView.findViewById<WCATextView>(R.id.eventSubTitleView).visibility = View.GONE
                    } else {
                        itemView.findViewById<WCATextView>(R.id.eventSubTitleView).visibility = View.VISIBLE
                    }
                    if (eventItem.showRecurrenceIcon) {
                        itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                        itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(35)
                    } else if (eventItem.showMeetingIcon) {
                        itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                        // meetingIconType values 1 to 5 each pick a fixed icon; any other value
                        // falls back to the default icon.
                        when (eventItem.meetingIconType) {
                            1 -> itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(213)
                            2 -> itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(75)
                            3 -> itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(77)
                            4 -> itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(79)
                            5 -> itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(83)
                            else -> itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(186)
                        }
                    } else {
                        itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.GONE
                    }
                    val isSubTitleClipped = AtomicBoolean(false)
                    itemView.findViewById<WCATextView>(R.id.eventSubTitleView).text = DayEventTextUtil.makeSpanText(
                        eventItem.subTitle, eventItem.isEventReject
                    )
                    if (isSubTitleClipped.get()) {
                        itemView.findViewById<WCATextView>(R.id.eventSubTitleView).ellipsize = TextUtils.TruncateAt.START
                    } else {
                        itemView.findViewById<WCATextView>(R.id.eventSubTitleView).ellipsize = TextUtils.TruncateAt.END
                    }
                } else {
                    // For other hint types the subtitle line shows the hit text with the key
                    // highlighted, and is removed with GONE when hitTxt is empty.
                    if (item.hitTxt.isEmpty()) {
                        itemView.findViewById<WCATextView>(R.id.eventSubTitleView).visibility = View.GONE
                    } else {
                        itemView.findViewById<WCATextView>(R.id.eventSubTitleView).visibility = View.VISIBLE
                        val isSubTitleClipped = AtomicBoolean(false)
                        itemView.findViewById<WCATextView>(R.id.eventSubTitleView).text = DayEventTextUtil.makeSpanText(
                            item.hitTxt, eventItem.isEventReject, page.searchKey, isSubTitleClipped
                        )
                        if (isSubTitleClipped.get()) {
                            itemView.findViewById<WCATextView>(R.id.eventSubTitleView).ellipsize = TextUtils.TruncateAt.START
                        } else {
                            itemView.findViewById<WCATextView>(R.id.eventSubTitleView).ellipsize = TextUtils.TruncateAt.END
                        }
                        // hintType 3 shows the same icon that hintType 1 uses for recurring
                        // events; other values hide it.
                        if (item.hintType == 3) {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                            itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(35)
                        } else {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.GONE
                        }
                    }
                }
                // The color pin uses the event's background color with its alpha applied by
                // withAlpha.
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).setBackgroundColor(
                    DayEventTextUtil.withAlpha(eventItem.bgColor, eventItem.alpha)
                )
                // Hiding the button first means a recycled row shows it again only when this event
                // qualifies. An event qualifies if it is a meeting, or shows a meeting icon and
                // has a URL that UrlRouter says to handle externally; its btnText must also be
                // non-empty.
                itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).visibility = View.GONE
                if (eventItem.isMeetingEvent || (eventItem.showMeetingIcon &&
                            UrlRouter.shouldHandleExternally(itemView.context, eventItem.metUrl))
                ) {
                    if (!TextUtils.isEmpty(eventItem.btnText)) {
                        itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).visibility = View.VISIBLE
                        itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).text = eventItem.btnText
                        itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {
                                if (onMeetingClick != null) {
                                    onMeetingClick?.let { it(item) }
                                }
                            }
                        })
                    }
                }
                // The time range and recurrence description are set for every row that reaches
                // this branch, whatever the hintType.
                itemView.findViewById<WCATextView>(R.id.date).text = eventItem.labelTimeRange
                itemView.findViewById<WCATextView>(R.id.rruleText).text = eventItem.rruleDesc
            }
        }

        /**
         * Runs the base click handling first, then the callback set by the adapter, if any.
         */
        override fun onItemClick(position: Int, item: Item) {
            super.onItemClick(position, item)
            if (onItemClick != null) {
                onItemClick?.let { it(item) }
            }
        }
    }

    /**
     * Binds a task row; tasks share the event layout logic for highlighting but have their own
     * due-time tag.
     */
    class TaskViewHolder(itemView: View, private val page: SearchView) : BindableViewHolder<Item>(itemView) {
        // 监听接口
        private var onItemClick: ((Item) -> Unit)? = null

        fun setOnItemClick(listener: ((Item) -> Unit)?) {
            this.onItemClick = listener
        }

        override fun onBindItem(position: Int, item: Item) {
            val app = AppGlobals.getApplication()
            val taskItem = (item as TaskItem)
            val dueTimeTag = taskItem.eventItem.extTask
            // The due-time tag shows only when hasDueTime is greater than zero; otherwise it is
            // removed with GONE.
            if (dueTimeTag.hasDueTime > 0L) {
                itemView.findViewById<ConstraintLayout>(R.id.taskTimeTag).visibility = View.VISIBLE
                itemView.findViewById<WCATextView>(R.id.task_date).text = dueTimeTag.dueTimeText
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.taskTimeTag).visibility = View.GONE
            }

            val isClipped = AtomicBoolean(false)
            // hintType 1 highlights the key in the title, passing false for the three flags used
            // for events, and shows the plain subtitle. Other values show the plain title and
            // highlight the key inside hitTxt.
            if (taskItem.hintType == 1) {
                itemView.findViewById<WCATextView>(R.id.taskTitleView).text = DayEventTextUtil.makeTitleSpanText(
                    taskItem.eventItem.mainTitle,
                    itemView.findViewById<WCATextView>(R.id.taskTitleView).lineHeight,
                    false,
                    false,
                    false,
                    page.searchKey,
                    isClipped
                )
                itemView.findViewById<WCATextView>(R.id.taskSubTitleView).text = taskItem.eventItem.subTitle
                if (taskItem.eventItem.subTitle.isEmpty()) {
                    itemView.findViewById<WCATextView>(R.id.taskSubTitleView).visibility = View.GONE
                } else {
                    itemView.findViewById<WCATextView>(R.id.taskSubTitleView).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<WCATextView>(R.id.taskTitleView).text = taskItem.eventItem.mainTitle
                val isSubTitleClipped = AtomicBoolean(false)
                itemView.findViewById<WCATextView>(R.id.taskSubTitleView).text = DayEventTextUtil.makeSpanText(
                    taskItem.hitTxt, false, page.searchKey, isSubTitleClipped
                )
                if (isSubTitleClipped.get()) {
                    itemView.findViewById<WCATextView>(R.id.taskSubTitleView).ellipsize = TextUtils.TruncateAt.START
                } else {
                    itemView.findViewById<WCATextView>(R.id.taskSubTitleView).ellipsize = TextUtils.TruncateAt.END
                }

                if (taskItem.hitTxt.isEmpty()) {
                    itemView.findViewById<WCATextView>(R.id.taskSubTitleView).visibility = View.GONE
                } else {
                    itemView.findViewById<WCATextView>(R.id.taskSubTitleView).visibility = View.VISIBLE
                }
            }
            // isClipped can only be set in the hintType 1 branch, so for other types the title is
            // always ellipsized at the end.
            if (isClipped.get()) {
                itemView.findViewById<WCATextView>(R.id.taskTitleView).ellipsize = TextUtils.TruncateAt.START
            } else {
                itemView.findViewById<WCATextView>(R.id.taskTitleView).ellipsize = TextUtils.TruncateAt.END
            }

            // Same color pin and card background as the event rows that have no creator icon.
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.taskColorPin).setBackgroundColor(
                DayEventTextUtil.withAlpha(taskItem.eventItem.bgColor, taskItem.eventItem.alpha)
            )
            itemView.findViewById<ConstraintLayout>(R.id.taskFL).background = ShapeDrawableFactory.createShapeDrawable(
                app, DensityUtil.dp(8f), Color.WHITE, 0xFFDAE3F1.toInt(), DensityUtil.dp(12f),
                DensityUtil.dp(2f), DensityUtil.dp(0.75f), 0x0A1E2126
            )
            LogHelper.error("taskItem $dueTimeTag", "SearchView.kt", "onBind", 456)
        }

        override fun onItemClick(position: Int, item: Item) {
            super.onItemClick(position, item)
            if (onItemClick != null) {
                onItemClick?.let { it(item) }
            }
        }
    }

    /**
     * Shows the end item's text, which may be null.
     */
    class EndViewHolder(itemView: View) : BindableViewHolder<Item>(itemView) {

        override fun onBindItem(position: Int, item: Item) {
            val endItem = (item as EndItem)
            itemView.findViewById<TextView>(R.id.end_title).text = endItem.text
        }
    }

    /**
     * Forwards a key pushed by the view model to the listener. It does not change searchKey; only
     * setSearchKey does.
     */
    @VMProperty(name = 630012)
    fun updateSearchKey(data: Variant) {
        val key = data.asString()
        val tag = LogTag.DEFAULT
        LogRouter.log(6, tag.name, "updateSearchKey: $key", null, "SearchView.kt", "updateSearchKey", 489)
        searchUpdateKeyListener?.onSearchKeyUpdated(key)
    }

    /**
     * Opens the given scheme URL with AppUtil, using this view's context.
     */
    @VMProperty(name = 630011)
    fun onLaunchApp(url: String) {
        val context = getContext()
        AppUtil.openScheme(context, url)
    }

    /**
     * Passes the strings at 630045 and 630044, in that order, to openSchemeOrMarket.
     */
    @VMProperty(name = 630016)
    fun onLaunchWeMeetApp(data: Variant.Map) {
        val context = getContext()
        AppUtil.openSchemeOrMarket(context, data.getString(630045L), data.getString(630044L))
    }

    /**
     * Stores the section titles for the next updateSearchresult, sets the empty-state button text
     * and forwards the hint. Headers already in the list keep their old text until the next
     * result.
     */
    @VMProperty(name = 630015)
    fun updateUIData(value: Variant.Map) {
        val tag = LogTag.DEFAULT
        LogRouter.log(6, tag.name, "updateCalendarListTxt: $value", null, "SearchView.kt", "updateUIData", 508)
        calendarSectionTitle = value.getString(630038L)
        eventSectionTitle = value.getString(630039L)
        findViewById<WCAButton>(R.id.empty_add_button).text = value.getString(630037L)
        val hint = value.getString(630040L)
        searchUpdateKeyListener?.onHintChanged(hint)
    }

    /**
     * A resultState of 2 shows the empty layout with its message, and 1 shows and rebuilds the
     * list. Any other value leaves the view unchanged.
     */
    @VMProperty(name = 630010)
    fun updateSearchresult(value: Variant.Map) {

        val resultState = value.getInt(630019L)
        if (resultState == 2) {
            val hintTxt = value.getString(630022L)
            findViewById<WCATextView>(R.id.searchEmptyMsg).text = hintTxt
            findViewById<RecyclerView>(R.id.searchResultRv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchEmptyLayout).visibility = View.VISIBLE
        } else if (resultState == 1) {
            findViewById<RecyclerView>(R.id.searchResultRv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.searchEmptyLayout).visibility = View.GONE
            val nextItems: MutableList<Item> = mutableListOf()
            val event = value.get(630021L).asList()
            val cal = value.get(630020L).asList()
            // Calendars come first, then events, and each section gets a header only when it is
            // non-empty. Example: 2 calendars and 3 events with the middle one a task give [Group,
            // Cal 0, Cal 1, Group, Event 0, Task 1, Event 2], seven rows.
            if (cal.isNotEmpty()) {
                nextItems.add(GroupItem(calendarSectionTitle))
                cal.withIndex().forEach { indexedValue ->
                    val thisCal = indexedValue.value.asMap()
                    val index = indexedValue.index
                    val calendar = thisCal.get(630026L).copy()
                    val hitText = thisCal.getString(630027L)
                    nextItems.add(CalendarItem(calendar, hitText, index))
                }
            }
            if (event.isNotEmpty()) {
                nextItems.add(GroupItem(eventSectionTitle))
                event.withIndex().forEach { indexedValue ->
                    val thisEvent = indexedValue.value.asMap()
                    val index = indexedValue.index
                    val eventVariant = thisEvent.get(630031L)
                    val hitText = thisEvent.getString(630033L)
                    val hintType = thisEvent.getInt(630032L)
                    LogHelper.error("hintTxt=$hitText hintType=$hintType", "SearchView.kt", "updateSearchresult", 552)
                    val eventItem = DayEventItem(eventVariant.asMap())
                    // isTask only picks the row type. The index stays the item's position in the
                    // combined event list, so tasks and events never share an index.
                    if (eventItem.isTask) {
                        nextItems.add(TaskItem(eventItem, hitText, hintType, index))
                    } else {
                        nextItems.add(EventItem(eventItem, hitText, hintType, index))
                    }
                }
            }
            // The whole list is replaced and notifyDataSetChanged rebinds every row, which also
            // applies the current searchKey and the section titles.
            items.clear()
            items.addAll(nextItems)
            adapter.notifyDataSetChanged()
            LogHelper.error("notifyDataSetChanged", "SearchView.kt", "updateSearchresult", 565)
        }
    }

    /**
     * Delegates to highlightKeyword with the current searchKey. showEnd is an output flag that the
     * helper may set for the caller to read.
     */
    fun highlightText(text: String, showEnd: AtomicBoolean) : Spannable {
        return DayEventTextUtil.highlightKeyword(text, searchKey, showEnd)
    }
}
