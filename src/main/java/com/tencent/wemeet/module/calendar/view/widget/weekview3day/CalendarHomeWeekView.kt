/*
 * Shows a scrollable week calendar built from three horizontally scrolling pages: a date header, a
 * timed event grid and an all-day strip. WeekPageController keeps the three pages aligned: the
 * page the user last touched leads, and its scroll position is copied to the other two. When the
 * leading page reaches a boundary column, scrollToNext or scrollToPrevious shifts every page by a
 * week and tells the view model. Data arrives through the @VMProperty methods: lists are parsed on
 * an IO coroutine and applied to the views on the main thread. Taps and other gestures go back to
 * the view model through viewModel.handle. onFinishInflate must register all pages before it binds
 * their listeners.
 */
package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView
import com.tencent.wemeet.module.calendar.view.widget.constants.WidgetConstants
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockStyle
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.module.calendar.weather.WeatherInfo
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@WemeetModule(name = "calendar")
class CalendarHomeWeekView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet),
    BaseDayEventView.Listener,
    MVVMStatefulView {

    // 页面控制器
    inner class WeekPageController {

        /**
         * Pages are indexed in the order they were added. onFinishInflate adds the date page as 0,
         * the timed grid as 1 and the all-day strip as 2, and controlIndex refers to these
         * indices.
         */
        val pages = arrayListOf<WeekRecyclerHost>()
        // 正在被操作的page索引
        var controlIndex = -1
        /**
         * Pixel length of one day column. computeOffset and scrollPageTo use it to convert between
         * pixel offsets and column counts.
         */
        private val unit = BlockViewUtils.getCachedUnit(context)

        // 添加需要同步滚动的page
        fun addPage(weekViewItem: WeekRecyclerHost) {
            // No check is made for duplicates. A page added twice would get two sets of listeners
            // when bindScrollListeners runs.
            pages.add(weekViewItem)
        }

        // 获取需要同步的位置
        fun computeOffset(weekViewItem: WeekRecyclerHost): Pair<Int, Int> {
            // Returns the first visible adapter position and how far that item's start edge sits
            // from the padding. The offset is negative when the item is partly scrolled off the
            // start, for example -30 when 30 pixels of it are hidden.
            val layoutManager = weekViewItem.recyclerView.layoutManager as LinearLayoutManager
            var position = layoutManager.findFirstVisibleItemPosition()

            val startView = layoutManager.findViewByPosition(position)
            val scrollHelper = weekViewItem.createScrollHelper(layoutManager)
            // Measuring through the helper from createScrollHelper means item decorations and the
            // start padding are included, so the pair can be replayed directly with
            // scrollToPositionWithOffset.
            var offset = scrollHelper.getDecoratedStart(startView) - scrollHelper.startAfterPadding
            // <- 对allDayView做特殊处理
            if (weekViewItem == findViewById<CalendarWeekAllDayView?>(R.id.weekAllDayView)) {
                val column = (position * 7).toDouble()
                position = (column - offset / unit).toInt()
                // Worked example with unit 50, position 2 and offset -120: column is 14,
                // position becomes 16 and offset becomes -20. The all-day position is re-expressed
                // in single columns, seven per all-day position, so the other pages can apply it.
                // Adding 0.5 before toInt rounds a non-negative value to the nearest pixel.
                offset = (column * unit - offset - position * unit + 0.5).toInt() * -1
            }
            // 对allDayView做特殊处理 ->
            return Pair(position, offset)
        }

        // 将page滚动到指定位置
        fun scrollPageTo(weekViewItem: WeekRecyclerHost, position: Int, offset: Int) {
            // Applies a pair produced by computeOffset. Pages other than the all-day strip use the
            // position and offset unchanged, because their items are already single columns.
            val layoutManager = weekViewItem.recyclerView.layoutManager as LinearLayoutManager
            // <- 对allDayView做特殊处理
            if (weekViewItem == findViewById<CalendarWeekAllDayView?>(R.id.weekAllDayView)) {
                val startPos = position / 7
                val skipCol = position % 7
                // This is the inverse of the all-day branch in computeOffset. Position 16 with
                // offset -20 and unit 50 gives startPos 2, skipCol 2 and skipLen -120, which is
                // the pair computeOffset started from. The two conversions must change together or
                // the pages drift apart.
                val skipLen = (skipCol * unit - offset + 0.5).toInt() * -1
                layoutManager.scrollToPositionWithOffset(startPos, skipLen)
            } else {
                // scrollToPositionWithOffset lays the page out at once rather than animating it,
                // so the followers land exactly where the leader is in the same frame.
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
            // 对allDayView做特殊处理 ->
        }

        /**
         * Call this only once every page has been added; pages added later get no listeners. Each
         * page gets a touch listener that makes it the leader and a scroll listener that copies
         * its position to the others.
         */
        fun bindScrollListeners() {
            pages.withIndex().forEach { indexValue ->
                val controlTouchListener = ControlTouchListener(indexValue.index)
                indexValue.value.recyclerView.setOnTouchListener(controlTouchListener)

                val scrollListener = PageScrollListener(indexValue.index, indexValue.value)
                indexValue.value.recyclerView.addOnScrollListener(scrollListener)
            }
        }

        /**
         * Only the listener whose index equals controlIndex propagates scrolling. The listeners on
         * the following pages still see their own scroll events, but they ignore them apart from
         * hasScrolled.
         */
        inner class PageScrollListener(val index: Int, val page: WeekRecyclerHost) : RecyclerView.OnScrollListener() {

            /**
             * Set by any horizontal movement and cleared when the page settles. This keeps an idle
             * state that follows no movement from being forwarded.
             */
            private var hasScrolled = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // This guard prevents a feedback loop. scrollPageTo makes the followers fire
                // onScrolled too, but their index differs from controlIndex, so they do not push
                // positions back to the leader.
                if (index == controlIndex) {
                    computeOffset(page).let { offset ->
                        pages.withIndex().forEach {
                            if (it.index != controlIndex) {
                                scrollPageTo(it.value, offset.first, offset.second)
                            }
                        }
                    }
                    // 到了最后，翻页
                    val layoutManager = page.recyclerView.layoutManager as LinearLayoutManager
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    // The two thresholds describe the same boundary. One all-day item covers seven
                    // columns, so all-day item 2 corresponds to column 14 (2 × 7) of the other
                    // pages. When the third week's first column becomes the first visible item,
                    // the pages are shifted forward.
                    val firstPauseIndex =
                        if (page == findViewById<CalendarWeekAllDayView?>(R.id.weekAllDayView)) {
                            2
                        } else {
                            14
                        }
                    // 向后一周
                    if (firstPosition == firstPauseIndex) {
                        scrollToNext()
                        LogRouter.log(6, LogTag.getDefault().getName(), "onScrollToNext firstPos: $firstPosition", null, "CalendarHomeWeekView.kt", "onScrolled", 536)
                    }
                    let {
                        // The matching lower boundary. If the last visible column is 6, or all-day
                        // item 0, only the first week is in view, so the pages are shifted back.
                        val pauseLastPos =
                            if (page == findViewById<CalendarWeekAllDayView?>(R.id.weekAllDayView)) {
                                0
                            } else {
                                6
                            }
                        // 向前一周
                        val lastPosition = layoutManager.findLastVisibleItemPosition()
                        if (lastPosition == pauseLastPos) {
                            scrollToPrevious()
                            LogRouter.log(6, LogTag.getDefault().getName(), "onScrollToPrevious lastPos: $lastPosition", null, "CalendarHomeWeekView.kt", "onScrolled", 543)
                        }
                    }
                }

                // 滚动到新位置的状态处理
                if (dx != 0) {
                    // This is set for every page, including followers. Each of them can therefore
                    // clear its own flag when it later receives an idle state.
                    hasScrolled = true
                }

            }

            /**
             * When the leading page settles after real movement, the idle state is forwarded by
             * calling each follower's RecyclerView.onScrollStateChanged hook directly. Any
             * per-view handling of the idle state then also runs for pages that only moved
             * programmatically.
             */
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogRouter.log(6, LogTag.getDefault().getName(), "onScrollStateChanged $index", null, "CalendarHomeWeekView.kt", "onScrollStateChanged", 556)
                when {
                    (hasScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) -> {
                        hasScrolled = false
                        if (controlIndex == index) {
                            pages.withIndex().forEach {
                                if (it.index != controlIndex) {
                                    it.value.recyclerView.onScrollStateChanged(newState)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        /**
         * Returns false so the RecyclerView still receives and handles the touch. controlIndex is
         * not reset when the finger lifts, so a fling that continues after release still
         * propagates from the same page.
         */
        inner class ControlTouchListener(val index: Int) : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // A null event matches neither action, so it never changes the leader.
                if ((event?.action == MotionEvent.ACTION_DOWN) || (event?.action == MotionEvent.ACTION_MOVE)) {
                    controlIndex = index
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        LogRouter.log(7, LogTag.getDefault().getName(), "controlIndex: $controlIndex", null, "CalendarHomeWeekView.kt", "onTouch", 510)
                    }
                }
                return false
            }
        }
    }

    /**
     * The first date reported by the date page most recently. It starts at zero, so the first real
     * date always counts as a change and is sent to the view model.
     */
    var curYear: Int = 0
    var curMonth: Int = 0
    var curDay: Int = 0
    /**
     * The pending new-event block shown on the timed grid, or null when there is none. Its
     * presence decides what an empty-area tap and a home touch event send to the view model.
     */
    private var addCardItem: BlockStyle? = null

    /**
     * Layout limits handed to the view model: a cap on side-by-side items and the title, caption
     * and spacing ratios that BlockViewUtils computes for this device.
     */
    override val viewParams: Variant = Variant.CREATOR.ofMap(
        "horizontal_max_item_count" to 20,
        "title_limit_height" to BlockViewUtils.getTitleRowRatio(),
        "title_subtitle_limit_height" to BlockViewUtils.getCaptionRowStackedRatio(),
        "overlaps_x_padding" to BlockViewUtils.getSpacingRatio(context),
    ).variant

    /**
     * The pages are registered in a fixed order that defines their indices, and
     * bindScrollListeners runs only after all three are registered. The fields declared at the
     * bottom of the class are already initialised here, because onFinishInflate runs after
     * construction.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 初始化page controller
        val weekDateView = findViewById<CalendarWeekDateView>(R.id.weekDateView)
        pageController.addPage(weekDateView)

        val weekNormalView = findViewById<CalendarWeekNormalView>(R.id.weekNormalView)
        pageController.addPage(weekNormalView)

        val weekAllDayView = findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView)
        pageController.addPage(weekAllDayView)

        pageController.bindScrollListeners()

        // Keeps the timed grid below the all-day strip. The placeholder inside the grid takes the
        // strip's new height, and the grid scrolls by the change so its content does not jump.
        // Growing from 100 to 160 pixels, for example, scrolls the grid down by 60.
        weekAllDayView.mHeightChangeCallback = object : CalendarWeekAllDayView.Companion.HeightChangeCallback {
            override fun onHeightChanged(oldHeight: Int, newHeight: Int) {
                LogRouter.log(7, LogTag.getDefault().getName(), "onHeightChanged $oldHeight $newHeight", null, "CalendarHomeWeekView.kt", "onHeightChanged", 82)
                val placeHolder = findViewById<CalendarWeekNormalView>(R.id.weekNormalView).findViewById<View>(
                    R.id.weekAllDayPlaceHolder
                )
                val layoutParams = placeHolder.layoutParams
                layoutParams.height = newHeight
                findViewById<CalendarWeekNormalView>(R.id.weekNormalView)
                    .findViewById<View>(R.id.weekAllDayPlaceHolder).layoutParams = layoutParams

                findViewById<CalendarWeekNormalView>(R.id.weekNormalView).scrollTo(
                    findViewById<CalendarWeekNormalView>(R.id.weekNormalView).scrollX,
                    findViewById<CalendarWeekNormalView>(R.id.weekNormalView).scrollY + (newHeight - oldHeight)
                )
            }
        }

        // 初始化helper
        dateScroller.attachToRecyclerView(weekDateView.recyclerView)
        // Snapping is attached only to the date and grid recycler views. The all-day strip lines
        // up through pageController, not through its own snap helper.
        normalScroller.attachToRecyclerView(weekNormalView.recyclerView)

        // 设置点击监听
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView).mItemClickListner = this
        // Both event-showing pages report item, join and empty-area taps to this view's listener
        // methods.
        findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).mItemClickListner = this

        // 设置日期切换监听
        findViewById<CalendarWeekDateView>(R.id.weekDateView).setOnDateChangeCallback(
            object : CalendarWeekDateView.Companion.DateChangeCallback {
                // Repeated reports of the same date are dropped. The view model is told only when
                // the year, month or day actually changes.
                override fun onDateChanged(year: Int, month: Int, day: Int) {
                    LogRouter.log(6, LogTag.getDefault().getName(), "onFirstDateChanged $year-$month-$day", null, "CalendarHomeWeekView.kt", "onFirstDateChanged", 102)
                    if (year != curYear || month != curMonth || day != curDay) {
                        curYear = year
                        curMonth = month
                        curDay = day
                        viewModel.handle(
                            610076,
                            Variant.CREATOR.ofLongMap(
                                610083L to year,
                                610084L to month,
                                610085L to day
                            )
                        )
                    }
                }
            })
    }

    /**
     * Builds the timestamp of the last date shown (its month is 1-based, hence the -1) and
     * compares it with a fixed upper bound built the same way. Both calendars keep the current
     * time of day from getInstance, so the comparison is effectively by date.
     */
    fun cannotScrollNext(): Boolean {
        val dateItem = findViewById<CalendarWeekDateView>(R.id.weekDateView).lastDate
        val systemCalendar = Calendar.getInstance()
        systemCalendar.set(Calendar.YEAR, dateItem.year)
        systemCalendar.set(Calendar.MONTH, dateItem.month - 1)
        systemCalendar.set(Calendar.DAY_OF_MONTH, dateItem.day)
        systemCalendar.set(Calendar.MILLISECOND, 0)
        val currentTimeStamp = systemCalendar.timeInMillis

        val curCalendar = Calendar.getInstance()
        curCalendar.set(Calendar.YEAR, 2100)
        curCalendar.set(Calendar.MONTH, 0)
        curCalendar.set(Calendar.DAY_OF_MONTH, 2)
        curCalendar.set(Calendar.MILLISECOND, 0)

        return currentTimeStamp >= curCalendar.timeInMillis
    }

    // 向时间靠前的一个方向
    private fun scrollToPrevious() {
        // The timed grid shifts first, then the date header and the all-day strip, and only then
        // is the view model told. The time each step took is logged. At the lower bound nothing
        // moves and only a log line is written.
        if (!cannotScrollPrevious()) {
            // 正式进入
            val time0 = System.currentTimeMillis()
            findViewById<CalendarWeekNormalView>(R.id.weekNormalView).scrollToPreviousWeek()
            val time1 = System.currentTimeMillis()
            findViewById<CalendarWeekDateView>(R.id.weekDateView).scrollToPrevious()
            val time2 = System.currentTimeMillis()
            findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).scrollToPrevious()
            val time3 = System.currentTimeMillis()
            viewModel.handle(580048)
            val time4 = System.currentTimeMillis()
            LogRouter.log(7, LogTag.getDefault().getName(), "yogurt-cost, onScrollToPrevious: ${time1 - time0}, ${time2 - time1}, ${time3 - time2}, ${time4 - time3}", null, "CalendarHomeWeekView.kt", "onScrollToPrevious", 153)
        } else {
            LogRouter.log(6, LogTag.getDefault().getName(), "canNotScrollPrev", null, "CalendarHomeWeekView.kt", "onScrollToPrevious", 141)
        }
    }

    /**
     * Mirror of cannotScrollNext: the first shown date is compared with a fixed lower bound, and
     * true means the pages must not move back any further.
     */
    fun cannotScrollPrevious(): Boolean {
        val dateItem = findViewById<CalendarWeekDateView>(R.id.weekDateView).firstDate
        val systemCalendar = Calendar.getInstance()
        systemCalendar.set(Calendar.YEAR, dateItem.year)
        systemCalendar.set(Calendar.MONTH, dateItem.month - 1)
        systemCalendar.set(Calendar.DAY_OF_MONTH, dateItem.day)
        systemCalendar.set(Calendar.MILLISECOND, 0)
        val currentTimeStamp = systemCalendar.timeInMillis

        val curCalendar = Calendar.getInstance()
        curCalendar.set(Calendar.YEAR, 1970)
        curCalendar.set(Calendar.MONTH, 0)
        curCalendar.set(Calendar.DAY_OF_MONTH, 4)
        curCalendar.set(Calendar.MILLISECOND, 0)

        return currentTimeStamp <= curCalendar.timeInMillis
    }

    private fun scrollToNext() {
        // Same sequence as scrollToPrevious, in the forward direction, guarded by
        // cannotScrollNext.
        if (!cannotScrollNext()) {
            // 正式进入
            val time0 = System.currentTimeMillis()
            findViewById<CalendarWeekNormalView>(R.id.weekNormalView).scrollToNextWeek()
            val time1 = System.currentTimeMillis()
            findViewById<CalendarWeekDateView>(R.id.weekDateView).scrollToNext()
            val time2 = System.currentTimeMillis()
            findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).scrollToNext()
            val time3 = System.currentTimeMillis()
            viewModel.handle(580049)
            val time4 = System.currentTimeMillis()
            LogRouter.log(7, LogTag.getDefault().getName(), "yogurt-cost, onScrollNext: ${time1 - time0}, ${time2 - time1}, ${time3 - time2}, ${time4 - time3}", null, "CalendarHomeWeekView.kt", "onScrollToNext", 136)
        } else {
            LogRouter.log(6, LogTag.getDefault().getName(), "canNotScrollNext", null, "CalendarHomeWeekView.kt", "onScrollToNext", 124)
        }
    }

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata.of(
            8,
        )

    @VMProperty(
        name = 610012,
    )
    /**
     * A copy of the variant is taken on the calling thread. The list is turned into WeekDateItem
     * objects on IO, and the date page is updated on Main because views may only be touched there.
     * Both launches belong to scope, so detaching cancels an update that is still pending.
     */
    fun updateCurrentWeekDateItems(value: Variant) {
        val valueCopy = value.copy()
        scope.launch(Dispatchers.IO) {
            val data = arrayListOf<WeekDateItem>()
            val buffer = StringBuilder()
            valueCopy.asList().forEach {
                WeekDateItem().applyVariant(it).run {
                    data.add(this)
                    buffer.append("$year-$month-$day ")
                }
            }
            LogRouter.log(6, LogTag.getDefault().getName(), "vm-interact: $buffer", null, "CalendarHomeWeekView.kt", "invokeSuspend", 169)
            mCoroutineScope.launch(Dispatchers.Main) {
                findViewById<CalendarWeekDateView>(R.id.weekDateView).setCurrentWeek(data)
            }
        }
    }

    @VMProperty(
        name = 610013,
    )
    /**
     * Same parse-then-apply path as updateCurrentWeekDateItems; the result fills the date page's
     * next week.
     */
    fun updateNextWeekDateItems(value: Variant) {
        val valueCopy = value.copy()
        scope.launch(Dispatchers.IO) {
            val data = arrayListOf<WeekDateItem>()
            val buffer = StringBuilder()
            valueCopy.asList().forEach {
                WeekDateItem().applyVariant(it).run {
                    data.add(this)
                    buffer.append("$year-$month-$day ")
                }
            }
            LogRouter.log(6, LogTag.getDefault().getName(), "vm-interact: $buffer", null, "CalendarHomeWeekView.kt", "invokeSuspend", 189)
            mCoroutineScope.launch(Dispatchers.Main) {
                findViewById<CalendarWeekDateView>(R.id.weekDateView).setNextWeek(data)
            }
        }
    }

    @VMProperty(
        name = 610014,
    )
    /**
     * Same path again; the result fills the date page's previous week.
     */
    fun updatePreviousWeekDateItems(value: Variant) {
        val valueCopy = value.copy()
        scope.launch(Dispatchers.IO) {
            val data = arrayListOf<WeekDateItem>()
            val buffer = StringBuilder()
            valueCopy.asList().forEach {
                WeekDateItem().applyVariant(it).run {
                    data.add(this)
                    buffer.append("$year-$month-$day ")
                }
            }
            LogRouter.log(6, LogTag.getDefault().getName(), "vm-interact: $buffer", null, "CalendarHomeWeekView.kt", "invokeSuspend", 209)
            mCoroutineScope.launch(Dispatchers.Main) {
                findViewById<CalendarWeekDateView>(R.id.weekDateView).setPreviousWeek(data)
            }
        }
    }

    @VMProperty(
        name = 610015,
    )
    /**
     * Runs synchronously on the calling thread. The variant goes to the date page without being
     * parsed here.
     */
    fun updateCurrentCalendarDatas(value: Variant) {
        findViewById<CalendarWeekDateView>(R.id.weekDateView).bindDateVariants(value)
    }

    @VMProperty(
        name = 610009,
    )
    /**
     * Reports the load stage of startup before parsing. After the pages are filled on Main,
     * EventShownRunnable is posted, so the shown stage is reported from a later turn of the
     * message queue than this update.
     */
    fun updateCurrentCardItems(value: Variant.Map) {
        StartupMonitor.reportStage(StartupMonitor.Stage.EventLoaded, tag = StartupMonitor.Tag.Week)
        val valueCopy = value.copy()
        scope.launch(Dispatchers.IO) {
            val normalPage = EventItemPage()
            val allDayPage = EventItemPage()
            updateCardItems(valueCopy, normalPage, allDayPage)
            LogRouter.log(6, LogTag.getDefault().getName(), "vm-interact: normalPage size: ${normalPage.eventList.size}, isThisWeek: ${normalPage.isThisWeek}; allDayPage size: ${allDayPage.eventList.size}, isThisWeek: ${normalPage.isThisWeek}", null, "CalendarHomeWeekView.kt", "invokeSuspend", 233)
            mCoroutineScope.launch(Dispatchers.Main) {
                findViewById<CalendarWeekNormalView>(R.id.weekNormalView).loadNextPage(normalPage)
                findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).setCurrentPage(allDayPage)
                post(EventShownRunnable)
            }
        }
    }

    @VMProperty(
        name = 610010,
    )
    /**
     * Fresh pages are built for every update, so a rejected result code leaves empty pages rather
     * than stale events. The main-thread part also logs how long loading the pages took.
     */
    fun updateNextCardItems(value: Variant.Map) {
        val valueCopy = value.copy()
        scope.launch(Dispatchers.IO) {
            val normalPage = EventItemPage()
            val allDayPage = EventItemPage()
            updateCardItems(valueCopy, normalPage, allDayPage)
            mCoroutineScope.launch(Dispatchers.Main) {
                val time1 = System.currentTimeMillis()
                findViewById<CalendarWeekNormalView>(R.id.weekNormalView).loadPreviousPage(normalPage)
                findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).setNextPage(allDayPage)
                LogRouter.log(6, LogTag.getDefault().getName(), "vm-interact: normalPage size: ${normalPage.eventList.size}, isThisWeek: ${normalPage.isThisWeek}; allDayPage size: ${allDayPage.eventList.size}, isThisWeek: ${normalPage.isThisWeek}", null, "CalendarHomeWeekView.kt", "invokeSuspend", 268)
                val time2 = System.currentTimeMillis()
                var cost = time2 - time1
                LogRouter.log(7, LogTag.getDefault().getName(), "yogurt-cost, updateNextCardItems: $cost", null, "CalendarHomeWeekView.kt", "invokeSuspend", 271)
            }
        }
    }

    @VMProperty(
        name = 610011,
    )
    /**
     * Same flow as updateNextCardItems, with the results going to the grid's current page and the
     * all-day strip's previous page.
     */
    fun updatePreviousCardItems(value: Variant.Map) {
        val valueCopy = value.copy()
        scope.launch(Dispatchers.IO) {
            val normalPage = EventItemPage()
            val allDayPage = EventItemPage()
            updateCardItems(valueCopy, normalPage, allDayPage)
            mCoroutineScope.launch(Dispatchers.Main) {
                val time1 = System.currentTimeMillis()
                findViewById<CalendarWeekNormalView>(R.id.weekNormalView).loadCurrentPage(normalPage)
                findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).setPreviousPage(allDayPage)
                LogRouter.log(6, LogTag.getDefault().getName(), "vm-interact: normalPage size: ${normalPage.eventList.size}, isThisWeek: ${normalPage.isThisWeek}; allDayPage size: ${allDayPage.eventList.size}, isThisWeek: ${normalPage.isThisWeek}", null, "CalendarHomeWeekView.kt", "invokeSuspend", 293)
                val time2 = System.currentTimeMillis()
                var cost = time2 - time1
                LogRouter.log(7, LogTag.getDefault().getName(), "yogurt-cost, updatePreviousCardItems: $cost", null, "CalendarHomeWeekView.kt", "invokeSuspend", 296)
            }
        }
    }

    @VMProperty(
        name = 610019,
    )
    /**
     * The parsed block is drawn on the timed grid and also remembered. The remembered block makes
     * later empty-area taps and home touch events send the action for an existing block.
     */
    fun addEventRectangle(value: Variant.Map) {
        val blockStyle = BlockStyle.parseEventValue(value)
        LogRouter.log(6, LogTag.getDefault().getName(), "AddCardItem: ${blockStyle.x}  ${blockStyle.y}", null, "CalendarHomeWeekView.kt", "addEventRectangle", 304)
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView).addCardItem(blockStyle)
        addCardItem = blockStyle
    }

    @VMProperty(
        name = 610020,
    )
    /**
     * Clears both the drawn block and the remembered one, so the next empty-area tap again asks
     * for a new block at the tapped point.
     */
    fun removeAddCardItem(value: Variant) {
        LogRouter.log(6, LogTag.getDefault().getName(), "RemoveAddCardItem: $value", null, "CalendarHomeWeekView.kt", "removeAddCardItem", 311)
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView).clearCardItem()
        addCardItem = null
    }

    @VMProperty(
        name = 610021,
    )
    /**
     * The map supplies two doubles, which are passed straight to the grid's time-line drawing.
     */
    fun setCurrentTimeLineCoordinate(value: Variant) {
        LogRouter.log(6, LogTag.getDefault().getName(), "SetCurrentTimeLineCoordinate: $value", null, "CalendarHomeWeekView.kt", "setCurrentTimeLineCoordinate", 318)
        val map = value.asMap()
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView)
            .updateCurrentTimeLine(
                map[610028L].asDouble(),
                map[610029L].asDouble(),
            )
    }

    /**
     * Runs on the IO coroutine of the caller. A non-zero result code returns before anything is
     * touched, so the caller's pages keep whatever they held. Otherwise each page is cleared and
     * refilled from its own list, and both pages get the same isThisWeek flag.
     */
    fun updateCardItems(
        value: Variant.Map,
        normalEventPage: EventItemPage,
        allDayEventPage: EventItemPage,
    ) {
        val resultCode = value.getInt(610046L)
        val msg = value.getString(610047L)
        if (resultCode != 0) {
            LogRouter.log(6, LogTag.getDefault().getName(), "resultCode $resultCode msg $msg return ", null, "CalendarHomeWeekView.kt", "updateCardItems", 330)
            return
        }
        LogRouter.log(6, LogTag.getDefault().getName(), "resultCode: $resultCode, errorMsg: $msg", null, "CalendarHomeWeekView.kt", "updateCardItems", 333)
        normalEventPage.clearEvents()
        value.get(610044L).asList().forEach {
            normalEventPage.addEventItem(EventItem.convertToEventItem(it.asMap()))
        }
        allDayEventPage.clearEvents()
        value.get(610045L).asList().forEach {
            allDayEventPage.addEventItem(EventItem.convertToEventItem(it.asMap()))
        }
        val isThisWeek = value.get(610048L).asBoolean()
        normalEventPage.isThisWeek = isThisWeek
        allDayEventPage.isThisWeek = isThisWeek
    }

    /**
     * roundOut rounds the float rectangle outward, so the animation start covers the whole item.
     * For example, 10.2–20.7 becomes 10–21. The view model is told only in the callback passed to
     * animateSharedElement, along with the card id, the all-day flag and the hit index.
     */
    override fun onEventItemClick(
        item: EventItem,
        rectF: RectF,
        view: View,
        hitIndex: Int,
    ) {
        LogRouter.log(6, LogTag.getDefault().getName(), "onEventItemClick ${item.title} eventId ${item.eventId} parentEventId ${item.parentEventId} calendarId ${item.calendarId}", null, "CalendarHomeWeekView.kt", "onEventItemClick", 354)

        val baseActivity = activity as BaseActivity
        val rect = Rect()
        rectF.roundOut(rect)
        baseActivity.animateSharedElement(
            view, rect,
            "shared_element_container",
            DensityUtil.dpToPx(2.0f)
        ) {
            val cardItemId = item.cardItemId
            viewModel.handle(
                610080,
                Variant.CREATOR.newMap().apply {
                    set(610100L, cardItemId)
                    set(610101L, item.isAllDay)
                    set(610102L, hitIndex)
                }
            )
        }
    }

    /**
     * Only the item's uniqueId is sent. The rest of the item is used just for the log line.
     */
    override fun onJoinMeetingButtonClick(
        item: EventItem,
    ) {
        LogRouter.log(6, LogTag.getDefault().getName(), "onJoinMeetingButtonClick ${item.title}", null, "CalendarHomeWeekView.kt", "onJoinMeetingButtonClick", 367)

        viewModel.handle(
            580046,
            Variant.CREATOR.newMap().apply {
                set(580064L, item.uniqueId)
            }
        )
    }

    /**
     * With a pending block, a tap on empty space sends one action without coordinates. Without
     * one, the tapped x and y are sent so the view model can place a new block there.
     */
    override fun onEmptyAreaClick(x: Double, y: Double) {
        LogRouter.log(6, LogTag.getDefault().getName(), "onClickEmptyArea x=$x y =$y $addCardItem", null, "CalendarHomeWeekView.kt", "onClickEmptyArea", 405)
        addCardItem?.run {
            // 已添加了卡片
            viewModel.handle(
                610079,
            )
        } ?: run {
            // 未添加卡片
            viewModel.handle(
                610077,
                Variant.CREATOR.ofLongMap(
                    610089L to x,
                    610090L to y,
                )
            )
        }
    }

    /**
     * Forwards the add-event tap with no arguments.
     */
    override fun onAddEventClick() {
        viewModel.handle(
            610078
        )
    }

    @VMProperty(
        name = 610022,
    )
    /**
     * Horizontal and vertical parts come from one map and are applied independently. The
     * horizontal value is in columns; the vertical value is passed on as it is.
     */
    fun updateCurrentScrollOffset(value: Variant.Map) {
        val x = value.get(610033L).asDouble()
        val y = value.get(610034L).asDouble()
        LogRouter.log(6, LogTag.getDefault().getName(), "x: $x, y: $y", null, "CalendarHomeWeekView.kt", "updateCurrentScrollOffset", 430)
        applyHorizontalOffset(x)
        applyVerticalOffset(y)
    }

    /**
     * The +7 skips the first week of columns, so column 0 of the requested position lands in the
     * middle week, which fits the pause indices 6 and 14 in PageScrollListener. With xOffset 2 and
     * unit 50, the pages start at (2 + 7) × 50 = 450 pixels.
     */
    private fun applyHorizontalOffset(xOffset: Double) {
        val unit = BlockViewUtils.getCachedUnit(context)
        val pos = (xOffset + 7) * unit

        findViewById<CalendarWeekDateView>(R.id.weekDateView).updateInitScrollPos(pos)
        findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).updateInitScrollX(pos)
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView).updateInitScrollX(pos)
    }

    /**
     * Only the timed grid scrolls vertically; the date header and all-day strip have no vertical
     * offset to apply.
     */
    private fun applyVerticalOffset(yOffset: Double) {
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView).scrollToOffsetY(yOffset)
    }

    @VMProperty(
        name = 610018,
    )
    /**
     * Each list entry is read as a string, in order, and the whole list is given to the grid's
     * time axis.
     */
    fun onTimelineText(value: Variant) {
        val timeTexts = arrayListOf<String>()
        value.asList().forEach { timeTexts.add(it.asString()) }
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView).setupTimelineText(timeTexts)
    }

    @VMProperty(
        name = 610023,
    )
    /**
     * The three display settings are read from one map and applied together to the date header
     * only.
     */
    fun onCalendarDisplaySettings(value: Variant.Map) {
        val lunarMode = value.get(610038L).asInt()
        val showHoliday = value.get(610039L).asBoolean()
        val weekStartMode = value.get(610040L).asInt()
        LogRouter.log(6, LogTag.getDefault().getName(), "lunarMode: $lunarMode, enableHolidays: $showHoliday, weekStartMode: $weekStartMode", null, "CalendarHomeWeekView.kt", "onCalendarDisplaySettings", 593)
        findViewById<CalendarWeekDateView>(R.id.weekDateView).updateState(
            lunarMode, showHoliday, weekStartMode
        )
    }

    @VMProperty(
        name = 610025,
    )
    /**
     * Row count and overflow length are read from the same map and applied to the all-day strip,
     * which can then resize and fire the height callback set in onFinishInflate.
     */
    fun onAllDayMaxLength(value: Variant) {
        LogRouter.log(6, LogTag.getDefault().getName(), "maxLen: $value", null, "CalendarHomeWeekView.kt", "onAllDayMaxLength", 599)
        val rowCount = value.asMap()[610069L].asInt()
        val overflowLen = value.asMap()[610068L].asInt()
        findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).setAllDayEventCount(rowCount, overflowLen)
    }

    @VMProperty(
        name = 580012,
    )
    /**
     * Builds one WeatherInfo per entry from a code and a string, then hands the list to the date
     * header. The click listener is replaced on every update, and its argument is sent unchanged
     * to the view model.
     */
    fun updateWeatherInfos(value: Variant.List) {
        val weatherInfoList = ArrayList<WeatherInfo>()
        value.forEach { container ->
            val obj = container.asMap()
            val weatherCode = obj[580019L].asInteger()
            val weatherUrl = obj[580020L].asString()
            weatherInfoList.add(WeatherInfo(weatherCode, weatherUrl))
        }
        LogRouter.log(7, LogTag.getDefault().getName(), "weather list: $weatherInfoList", null, "CalendarHomeWeekView.kt", "updateWeatherInfos", 621)

        findViewById<CalendarWeekDateView>(R.id.weekDateView).apply {
            setWeatherInfo(weatherInfoList)
            onWeatherClickListener = {
                viewModel.handle(
                    580054,
                    Variant.CREATOR.ofLongMap(
                        580094L to it
                    )
                )
            }
        }
    }

    /**
     * Returns the same scope, so the Main-dispatched launches are children of scope's job.
     * cancelChildren in onDetachedFromWindow therefore stops them as well.
     */
    val mCoroutineScope: CoroutineScope
        get() {
            return scope
        }

    /**
     * Subscribing here, not in the constructor, ties delivery of onHomeTouchEvent to the time the
     * view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This registration is paired with the one in onDetachedFromWindow, so a detached view
        // stops receiving the home touch event.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Cancelling drops any parse or main-thread update still pending. The scope itself stays
        // active, so updates launched after a later attach still run.
        scope.coroutineContext.cancelChildren()
    }

    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the pages and the shared controlIndex; each page's listeners write and read its state.
     */
    private val pageController = WeekPageController()
    /**
     * One snap helper per recycler view, because one helper can be attached to only one
     * RecyclerView.
     */
    private val dateScroller = WeekSnapHelper()
    private val normalScroller = WeekSnapHelper()

    /**
     * Delivered on the main thread while the view is attached. A home touch event only has an
     * effect while a pending block exists, and then it sends the same action as an empty-area tap
     * with a block present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onHomeTouchEvent(event: WidgetConstants) {
        // 卡片已添加, 触发外部触摸事件
        if (addCardItem != null) {
            LogRouter.log(6, LogTag.getDefault().getName(), event.toString(), null, "CalendarHomeWeekView.kt", "onHomeTouchEvent", 399)
            viewModel.handle(610079)
        }
    }

    /**
     * A single shared instance is posted on every current-week load, so every load reports the
     * shown stage again.
     */
    private object EventShownRunnable : Runnable {

        override fun run() {
            StartupMonitor.reportStage(StartupMonitor.Stage.EventShowed, tag = StartupMonitor.Tag.Week)
        }
    }

    /**
     * An empty id is ignored. Otherwise both the all-day strip and the timed grid are asked to
     * highlight it, because the event may be on either page.
     */
    @VMProperty(name = 580014)
    fun onHighLightItem(value: Variant.Map) {
        val eventId = value.get(580029L).asString()
        LogRouter.log(6, LogTag.getDefault().getName(), "eventId: $eventId", null, "CalendarHomeWeekView.kt", "onHighLightItem", 377)
        if (eventId.isEmpty()) {
            return
        }
        findViewById<CalendarWeekAllDayView>(R.id.weekAllDayView).highlightEvent(eventId)
        findViewById<CalendarWeekNormalView>(R.id.weekNormalView).highlightItem(eventId)
    }

}
