/*
 * Bridges a view model and a vertical month calendar. Properties pushed by the view model
 * (selected date, today, week start, marked days, display and show mode) are applied to the
 * calendar view inflated into this container. Calendar callbacks (date selection, month and week
 * scroll, layout state) are turned into view-model events. Once the view model attaches, listeners
 * are bound and a one-time auth check may post an event on the EventBus. Sizing reaches outside
 * the container: a CalendarHomeView ancestor holds the calendar layout and the day views whose
 * heights are recomputed after mode changes. The ignoreSelection flag links updateShowMode to the
 * next layout state callback, and scrollingAnimation, set from outside, mutes week-change events.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daylist.CalendarDayEventView
import com.tencent.wemeet.module.calendar.view.day.daytime.WMCalendarDayEventViewLayout
import com.tencent.wemeet.module.calendar.view.day.daytime.WMCalendarDayViewPager
import com.tencent.wemeet.module.calendar.view.widget.calendar.vertical.WMVerticalCalendarLayout
import com.tencent.wemeet.module.calendar.view.widget.calendar.vertical.WMVerticalCalendarView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.auth2.AuthInfo
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.ReboundScrollView
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import org.greenrobot.eventbus.EventBus

@Suppress("UNCHECKED_CAST", "LongLogTag")
@WemeetModule(name = "calendar")
class CalendarViewContainer : FrameLayout, MVVMStatefulView {

    /**
     * A new metadata object is built on every read.
     */
    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(3)

    /**
     * Only the XML constructor exists. Inflating into this makes calendarView and the other
     * children findable by id right after construction.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.calendar_calendar_view_container, this)
    }

    /**
     * Set by updateShowMode and cleared by the next LayoutViewChangeListener.onViewStateChanged,
     * which then skips reporting that one state change to the view model.
     */
    private var ignoreSelection = false
    /**
     * While true, week changes from the calendar view are dropped instead of sent; only
     * setIsScrollingAnimation changes it.
     */
    private var scrollingAnimation = false

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        LogHelper.i("onViewModelAttached", "CalendarViewContainer.kt", "onViewModelAttached", 75)
        // Binding happens here, not in the constructor, because the listeners capture the attached
        // view model. Layout binding also needs dayTopView, which resolves only once this view
        // sits under a CalendarHomeView.
        bindCalendarListeners(viewModel)
        bindLayoutListeners(viewModel, ignoreSelection, isViewModelAttached())
        sendAuthorizedEventIfNeeded()
    }

    /**
     * Each read makes a fresh map and has the view model fill it through handle, so callers read
     * it once and keep the result, as sendAuthorizedEventIfNeeded does.
     */
    private val self: Variant.Map
        get() {
            val map = Variant.CREATOR.newMap()
            viewModel.handle(670080, map)
            return map
        }

    /**
     * 授权状态为 2 时，通过 EventBus 发送授权信息
     */
    private fun sendAuthorizedEventIfNeeded() {
        val oldValue = self
        val authState = oldValue.getInt("auth_state")
        val authType = oldValue.getInt("auth_type")
        LogRouter.log(
            6, LogTag.defaultTag().name, "auth state = $authState, auth type = $authType", null,
            "CalendarViewContainer.kt", "sendAuthorizedEventIfNeeded", 91
        )
        // Only auth_state 2 posts; any other value just logs. The event carries auth_type, app_uid
        // and app_id from the same snapshot.
        if (oldValue.getInt("auth_state") == 2) {
            EventBus.getDefault()
                .post(AuthInfo(
                    authType,
                    oldValue.getString("app_uid"),
                    oldValue.getString("app_id")
                ))
        }
    }

    @VMProperty(name = 670009)
    fun updateShowMode(showMode: Int) {
        LogRouter.log(
            7, LogTag.defaultTag().name, "alice Prop_CalendarMonthView_kIntegerShowMode ： $showMode", null,
            "CalendarViewContainer.kt", "updateShowMode", 106
        )
        // Marks the upcoming layout state change as caused by this property, so
        // LayoutViewChangeListener does not send it back to the view model.
        ignoreSelection = true
        val container = dayTopView.findViewById<CalendarDayViewContainer>(R.id.homeDayContainerView)
        // A missing homeDayContainerView makes this a no-op, but the height update below is still
        // scheduled.
        container?.switchCalendarLayout(showMode, 50)
        // true selects the 1000 ms delay, giving the layout switch time to finish before heights
        // are measured.
        changeDayViewHeightDelayed(true)
    }

    @VMProperty(name = 670013)
    fun updateTodayChange(map: Variant.Map) {
        val year = map.getInt(670050L)
        val month = map.getInt(670051L)
        val day = map.getInt(670052L)

        // Posted to the calendar view's message queue, so setToday runs after the work already
        // queued rather than immediately.
        findViewById<WMVerticalCalendarView>(R.id.calendarView).post {
            findViewById<WMVerticalCalendarView>(R.id.calendarView).setToday(year, month, day)
        }
    }

    @VMProperty(name = 670010)
    fun updateSelectedDate(map: Variant.Map) {
        val year = map.getInt(670021L)
        val month = map.getInt(670022L)
        val day = map.getInt(670023L)
        // The init flag is optional; when it is absent the date is treated as a non-init change
        // and the calendar scrolls.
        val isInit = if (map.has(670024L)) {
            map.getBoolean(670024L)
        } else {
            false
        }
        selectDate(year, month, day, isInit)
    }

    private fun selectDate(year: Int, month: Int, day: Int, isInit: Boolean) {
        findViewById<WMVerticalCalendarView>(R.id.calendarView).setSelectedDate(year, month, day)
        // On init the date is only marked; otherwise the calendar also scrolls to it, with true
        // passed to scrollToDate.
        if (!isInit) {
            findViewById<WMVerticalCalendarView>(R.id.calendarView).scrollToDate(year, month, day, true)
        }
    }

    @VMProperty(name = 670017)
    fun updateWeekStart(weekStartChangeMap: Variant.Map) {
        val mondayList = ArrayList<String>()
        // Every list entry is read as a string, in order; the index is unused.
        weekStartChangeMap[670067L].asList().forEachIndexed { _, it ->
            mondayList.add(it.asString())
        }

        val changeType = weekStartChangeMap[670068L].asInteger().toInt()
        // changeType 0 maps to 1, 2 maps to 2 and every other value to 7; for example, a
        // changeType of 5 passes 7 to setWeekConfig.
        val weekStartType = when {
            changeType == 0 -> 1
            weekStartChangeMap[670068L].asInteger().toInt() == 2 -> 2
            else -> 7
        }
        findViewById<WMVerticalCalendarView>(R.id.calendarView).setWeekConfig(weekStartType, mondayList)
    }

    /**
     * Builds a fresh map of marked days from the list. setSchemeDate receives only days that end
     * up with a tag or a subtitle, and an empty map when none qualify.
     */
    @VMProperty(name = 670012)
    fun updateSchemeDate(list: Variant.List) {
        val schemes = HashMap<String, CalendarDate>()

        for (item in list) {
            val map = item.asMap()
            val year = map.getInt(670035L)
            val month = map.getInt(670036L)
            val day = map.getInt(670037L)

            val scheme = CalendarDate()
            scheme.year = year
            scheme.month = month
            scheme.day = day

            if (map.getBoolean(670038L)) {
                // An empty type string yields a NORMAL tag and a listed value its matching kind.
                // Any other value is only logged and adds no tag.
                if (map.getString(670040L).isNotEmpty()) {
                    when (map.getString(670040L)) {
                        "2" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Important))
                        "3" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Birthday))
                        "4" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.MemorialDay))
                        "5" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Meal))
                        "6" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Party))
                        "7" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Meeting))
                        "8" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Travel))
                        "9" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Study))
                        "10" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Exercise))
                        "11" -> scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.Relax))
                        else -> LogRouter.log(
                            6, LogTag.defaultTag().name, "unknown star type", null,
                            "CalendarViewContainer.kt", "updateSchemeDate", 228
                        )
                    }
                } else {
                    scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.NORMAL))
                }
            }

            val hasMark = map.getBoolean(670044L)
            val isOverlap = map.getBoolean(670043L)
            // Either flag adds a text tag, reading the same text and colour fields in both cases.
            if (hasMark || isOverlap) {
                val text = map.getString(670041L)
                // 颜色值强制为不透明
                val bg = (map.getInt(670042L) and 0xffffff) or 0xff000000.toInt()
                scheme.tags.add(CalendarDate.DayTag(CalendarDate.DayTag.TagKind.TEXT, text, bg))
            }

            val hasSubtitle = map.getBoolean(670045L)
            if (hasSubtitle) {
                scheme.subtitle = map.getString(670046L)
            }

            if (scheme.hasTags() || hasSubtitle) {
                // Keyed by the date's string form, so two entries with the same string keep only
                // the later one.
                schemes[scheme.toString()] = scheme
            }
        }

        findViewById<WMVerticalCalendarView>(R.id.calendarView).setSchemeDate(schemes)
    }

    @VMProperty(name = 670018)
    fun displaySettingChanged(setting: Variant.Map) {
        // The raw int goes through CalendarView.DisplayMode.fromValue before reaching the view.
        val displayMode = CalendarView.DisplayMode.fromValue(setting[670072L].asInt())
        findViewById<WMVerticalCalendarView>(R.id.calendarView).displayMode = displayMode
    }

    private fun bindCalendarListeners(viewModel: StatefulViewModel) {
        val view = findViewById<WMVerticalCalendarView>(R.id.calendarView)

        view.setOnCalendarSelectListener(object : CalendarView.OnDateSelectListener {
            override fun onDateClick(calendar: CalendarDate) = Unit

            override fun onDateSelected(calendar: CalendarDate, isClick: Boolean) {
                // Skips dispatch when the reported date equals the view's current calendarData.
                // Clicks are reported only through this path, since onDateClick does nothing.
                if (calendar != getCurrentData()) {
                    dispatchDateSelected(viewModel, calendar, isClick)
                }
            }
        })

        // Month scrolls are forwarded only while the view model is still attached.
        view.setOnMonthChangeListener(object : CalendarView.OnPageScrollListener { override fun onScrolled(year: Int, month: Int) {
            if (viewModel.attached) {
                dispatchMonthChange(viewModel, month, year)
            }
        } })

        view.setOnWeekChangeListener {
            if (viewModel.attached && it != null) {
                // The first and last entries give the visible range as start-of-day epoch seconds,
                // so the list is assumed non-empty with non-null ends.
                val start = it[0]!!.toStartOfDayMillis() / 1000
                val end = it[it.size - 1]!!.toStartOfDayMillis() / 1000
                // The range is computed before this check, but nothing is sent while an externally
                // flagged scroll animation runs.
                if (scrollingAnimation) {
                    return@setOnWeekChangeListener
                }
                viewModel.handle(
                    670091, Variant.CREATOR.ofLongMap(
                        670133L to start,
                        670134L to end,
                    )
                )
            }
        }

        view.setWeekPageChangeListener(object : CalendarView.OnStateChangeListener {
            override fun onFlagChanged(isForward: Boolean) {
                // Each week page flip sends true together with the direction.
                viewModel.handle(
                    670087, Variant.CREATOR.ofLongMap(
                        670110L to true,
                        670111L to isForward,
                    )
                )
                LogRouter.log(
                    6, LogTag.defaultTag().name, "week onCalendarPageChange isForward: $isForward", null,
                    "CalendarViewContainer.kt", "onCalendarPageChange", 329
                )
            }

            // Index 1 starts the calendar_month_view_embed drop-frame scene and index 0 ends it;
            // other indices do nothing.
            override fun onIndexChanged(index: Int) = if (index == 1) {
                QAPMController.beginDropFrameScene("calendar_month_view_embed")
            } else if (index == 0) {
                QAPMController.endDropFrameScene("calendar_month_view_embed")
            } else {
                Unit
            }

        })
    }

    /**
     * The flag set here is read only by the week-change listener.
     */
    fun setIsScrollingAnimation(state: Boolean) {
        scrollingAnimation = state
    }

    /**
     * 分发月份变更事件
     * @param month Int
     * @param year Int
     */
    private fun dispatchMonthChange(viewModel: StatefulViewModel, month: Int, year: Int) {
        // The third entry is always 1 for month changes coming from this view.
        viewModel.handle(
            670086, Variant.CREATOR.ofLongMap(
                670102L to year,
                670103L to month,
                670104L to 1
            )
        )
    }

    /**
     * 分发日期选中事件
     * @param calendar CalendarDate
     * @param isClick Boolean
     */
    private fun dispatchDateSelected(viewModel: StatefulViewModel, calendar: CalendarDate, isClick: Boolean) {
        viewModel.handle(
            670085, Variant.CREATOR.ofLongMap(
                670094L to calendar.year,
                670095L to calendar.month,
                670096L to calendar.day,
                670098L to isClick
            )
        )
    }

    /**
     * onDateSelected compares against this value to decide whether to dispatch.
     */
    fun getCurrentData(): CalendarDate? {
        return findViewById<WMVerticalCalendarView>(R.id.calendarView).calendarData
    }

    /**
     * Each call posts its own runnable and none are cancelled, so several calls in a row each run
     * changeDayViewHeight. Mode changes wait 1000 ms, other callers 50 ms.
     */
    fun changeDayViewHeightDelayed(isChangeMode: Boolean) {
        val delayedTime = if (isChangeMode) 1000L else 50L
        postDelayed(object : Runnable {
            override fun run() {
                changeDayViewHeight()
            }
        }, delayedTime)
    }

    /**
     * Sizes whichever day view is visible to the space left under the calendar. The time-line page
     * and the event list are handled in separate branches, and each writes layoutParams only when
     * the computed height differs.
     */
    private fun changeDayViewHeight() {
        val view = dayTopView
        if (view.findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout) != null && view.findViewById<WMCalendarDayEventViewLayout>(
                R.id.dayEventViewLayout
            ).visibility == View.VISIBLE
        ) {
            val dayEventViewPager = view.findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager)
            val currentItem = view.findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).currentItem
            // The page for the current pager item is found by a tag equal to its index. If none
            // exists, the whole method returns, which also skips the list branch below.
            val dayEventScrollView: View = dayEventViewPager.findViewWithTag(currentItem) ?: return

            LogRouter.log(
                7, LogTag.defaultTag().name,
                "bob_height day-time-line " +
                        "calendarLayout.height: ${view.findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).height}," +
                        "calendarView.height: ${view.findViewById<WMVerticalCalendarView>(R.id.calendarView).height}," +
                        "allDayEventLayout.height: ${dayEventScrollView.findViewById<FrameLayout>(R.id.allDayEventLayout).height}," +
                        "subDayViewContainer.paddingTop: ${view.findViewById<RelativeLayout>(R.id.subDayViewContainer).paddingTop}," +
                        "listContent.translationY: ${view.findViewById<RelativeLayout>(R.id.listContent).translationY}",
                null, "CalendarViewContainer.kt", "changeDayViewHeight", 450
            )

            // Subtracts the calendarView height, the all-day strip, the container's top padding
            // and the list's translationY from the layout height, then truncates. For example,
            // 1600 - 500 - 120 - 20 - 60.5 gives 899.
            val height =
                ((((view.findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).height -
                        view.findViewById<WMVerticalCalendarView>(R.id.calendarView).height) -
                        dayEventScrollView.findViewById<FrameLayout>(R.id.allDayEventLayout).height) -
                        view.findViewById<RelativeLayout>(R.id.subDayViewContainer).paddingTop).toFloat() -
                        view.findViewById<RelativeLayout>(R.id.listContent).translationY).toInt()

            val layoutParams =
                dayEventScrollView.findViewById<ReboundScrollView>(R.id.dayEventScrollView).layoutParams
            // Assigning layoutParams triggers a new layout pass, so the assignment is skipped when
            // the height already matches.
            if (layoutParams.height != height) {
                layoutParams.height = height
                dayEventScrollView.findViewById<ReboundScrollView>(R.id.dayEventScrollView).layoutParams =
                    layoutParams
            }
        }

        if (view.findViewById<CalendarDayEventView>(R.id.eventView) != null && view.findViewById<CalendarDayEventView>(
                R.id.eventView
            ).visibility == View.VISIBLE
        ) {
            // No resize once the current event page is ready; a later call retries.
            if (view.findViewById<CalendarDayEventView>(R.id.eventView).isCurrentViewReady()) {
                return
            }
            LogRouter.log(
                7, LogTag.defaultTag().name,
                "bob_height day-time-list " +
                        "calendarLayout.height: ${view.findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).height}," +
                        "calendarView.height: ${view.findViewById<WMVerticalCalendarView>(R.id.calendarView).height}," +
                        "subDayViewContainer.paddingTop: ${view.findViewById<RelativeLayout>(R.id.subDayViewContainer).paddingTop}," +
                        "listContent.translationY: ${view.findViewById<RelativeLayout>(R.id.listContent).translationY}",
                null, "CalendarViewContainer.kt", "changeDayViewHeight", 472
            )

            // Same as the time-line case but without the all-day strip: 1600 - 500 - 20 - 60.5
            // gives 1019.
            val height =
                (((view.findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).height -
                        view.findViewById<WMVerticalCalendarView>(R.id.calendarView).height) -
                        view.findViewById<RelativeLayout>(R.id.subDayViewContainer).paddingTop).toFloat() -
                        view.findViewById<RelativeLayout>(R.id.listContent).translationY).toInt()

            val layoutParams: ViewGroup.LayoutParams =
                view.findViewById<CalendarDayEventView>(R.id.eventView).layoutParams
            if (layoutParams.height != height) {
                layoutParams.height = height
                view.findViewById<CalendarDayEventView>(R.id.eventView).layoutParams = layoutParams
            }
        }
    }

    /**
     * New listener objects are created on each call, holding this container and the given view
     * model. sendState is frozen into LayoutViewChangeListener at this point.
     */
    private fun bindLayoutListeners(viewModel: StatefulViewModel, ignoreSelection: Boolean, sendState: Boolean) {
        this.ignoreSelection = ignoreSelection
        val layout = dayTopView.findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout)
        layout.setOnNestScrollListener(LayoutNestScrollListener(layout))
        layout.setOnViewChangeListener(LayoutViewChangeListener(layout, this, sendState, viewModel))
        layout.setOnViewSlideListener(LayoutViewSlideListener(layout))
    }

    /**
     * Pushes each new block size to the calendar view, then reports the layout mode to the view
     * model. It skips the report when updateShowMode flagged the change or the listener was built
     * without sendState.
     */
    class LayoutViewChangeListener(
        private val layout: WMVerticalCalendarLayout,
        private val container: CalendarViewContainer,
        private val sendState: Boolean,
        private val viewModel: StatefulViewModel
    ) : WMVerticalCalendarLayout.OnViewChangeListener {

        override fun onViewStateChanged(state: WMVerticalCalendarLayout.OnViewChangeListener.ViewState) {

            // Applied before the early returns, so the block size updates even for ignored or
            // unsent changes.
            layout.findViewById<WMVerticalCalendarView>(R.id.calendarView).setBlockSize(state.blockSize)

            // The flag is consumed by exactly one state change.
            if (container.ignoreSelection) {
                container.ignoreSelection = false
                return
            }
            // sendState is fixed when the listener is built, from isViewModelAttached() at bind
            // time.
            if (!sendState) {
                return
            }

            viewModel.handle(
                670081,
                Variant.CREATOR.ofInt(state.modeValue)
            )
            // A reported change is followed by a height update after 50 ms.
            container.changeDayViewHeightDelayed(false)
        }
    }

    /**
     * Downward scrolling is never allowed; upward scrolling only from a band just below the
     * calendar view.
     */
    class LayoutNestScrollListener(private val layout: WMVerticalCalendarLayout) :
        WMVerticalCalendarLayout.OnNestScrollListener {
        override fun isNestedTop(): Boolean {
            return false
        }

        /**
         * 触摸点位于日历视图下方 40dp 范围内时可向上滚动
         * @param y Float
         * @param diff Float
         * @return Boolean
         */
        override fun canScrollUp(y: Float, diff: Float): Boolean {
            // With measuredHeight 300 px, diff 0 and 40 dp equal to 120 px, y from 300 to 420
            // returns true. Any y below 300 or above 420 returns false.
            if (y < layout.findViewById<WMVerticalCalendarView>(R.id.calendarView).measuredHeight + diff) {
                return false
            }
            if (y > layout.findViewById<WMVerticalCalendarView>(R.id.calendarView).measuredHeight + DensityUtil.dpToPx(
                    40f
                ) + diff
            ) {
                return false
            }
            return true
        }

        override fun canScrollDown(y: Float, diff: Float): Boolean {
            return false
        }
    }

    /**
     * Forwards each slide step to the calendar view unchanged.
     */
    class LayoutViewSlideListener(private val layout: WMVerticalCalendarLayout) :
        WMVerticalCalendarLayout.OnViewSlideListener {
        override fun onSlide(diff: Float, prevState: Float, newState: Float) {
            layout.findViewById<WMVerticalCalendarView>(R.id.calendarView).setSlideOffset(
                diff,
                prevState,
                newState
            )
        }
    }

    /**
     * Resolved on first access and cached afterwards, so the view hierarchy must already be in
     * place when onViewModelAttached or a property update first touches it.
     */
    private val dayTopLazy = lazy { getCalendarHomeView() }

    private val dayTopView: ViewGroup
        get() = dayTopLazy.value

    private fun getCalendarHomeView(): CalendarHomeView {
        var viewParent: ViewParent? = parent
        // The loop moves up before the type test, so checking starts at the grandparent.
        while (viewParent != null) {
            viewParent = viewParent.parent
            if (viewParent is CalendarHomeView) {
                break
            }
        }
        // If no CalendarHomeView is found, viewParent is null and this cast throws.
        return viewParent as CalendarHomeView
    }

}
