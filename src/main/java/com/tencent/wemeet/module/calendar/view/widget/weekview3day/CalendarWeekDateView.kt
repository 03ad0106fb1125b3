/*
 * Shows three consecutive weeks of day cells (21 items) in a horizontal RecyclerView and keeps
 * them in step with a shared horizontal offset through SyncScrollView. Callers fill each seven-day
 * slot with setPreviousWeek, setCurrentWeek or setNextWeek. scrollToNext and scrollToPrevious
 * shift the list by one week and re-anchor the scroll so the cells on screen stay put. Holiday or
 * rest text variants, weather data and the flags from updateState are merged into the items and
 * read by DateAdapter when it binds cells. When scrolling stops, the date of the first visible
 * cell is read back from its view tag and reported through DateChangeCallback.
 */
package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.weather.WeatherInfo
import com.tencent.wemeet.module.calendar.weather.WeatherInfoCache
import com.tencent.wemeet.module.calendar.view.widget.WeatherIconMapper
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

@WemeetModule(name = "calendar")
class CalendarWeekDateView constructor(
    context: Context, attributeSet: AttributeSet
) : RecyclerView(context, attributeSet), SyncScrollView {

    /**
     * Last pixel offset passed to updateInitScrollPos; it is replayed through scrollToOffset.
     */
    private var initScrollX: Double = 0.0

    val mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    /**
     * Set by any horizontal scroll delta and cleared again by updateInitScrollPos.
     */
    private var userScrolled = false

    /**
     * If loading the font fails, the error is logged and null is returned, so date cells keep the
     * default typeface.
     */
    private val robotoTypeFace by lazy {
        try {
            ResourcesCompat.getFont(context, R.font.roboto_bold)
        } catch (e: Throwable) {
            LogHelper.logThrowable(e, "load font error", "CalendarWeekDateView.kt", "invoke", 38)
            null
        }
    }

    /**
     * Receives the weatherTimeStamp of the day whose weather icon was tapped.
     */
    var onWeatherClickListener: ((Long) -> Unit)? = null

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Three consecutive weeks: previous (0..6), current (7..13) and next (14..20).
    private val dates = mutableListOf<WeekDateItem>()
    private val weatherStore = WeatherInfoCache()

    private var loadState = CalendarView.DisplayMode.COMPLETE
    private var showRest = false
    private var viewMode = 0

    private val dateAdapter = DateAdapter()

    /**
     * Fills all 21 slots with blank items so index arithmetic on 0..20 is valid before any week
     * arrives. Item animations are off because the list is rebound in bulk. Stable ids come from
     * each item's date.
     */
    init {
        for (i in 0 until 21) {
            dates.add(WeekDateItem())
        }
        itemAnimator = null
        dateAdapter.setHasStableIds(true)
    }

    /**
     * The adapter and layout manager are attached only here, so the view has to be inflated from
     * XML, which also matches the constructor that requires an AttributeSet.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        this.adapter = dateAdapter
        this.layoutManager = mLayoutManager
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (dx != 0) {
                    userScrolled = true
                }
            }
        })
    }

    /**
     * Stores the display mode, the rest-text flag and the mode value, then rebinds every cell so
     * they take effect.
     */
    fun updateState(state: Int, rest: Boolean, mode: Int) {
        loadState = CalendarView.DisplayMode.fromValue(state)
        showRest = rest
        viewMode = mode
        dateAdapter.notifyDataSetChanged()
    }

    private var orientationHelper: OrientationHelper? = null

    override fun createScrollHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // The helper is cached and only rebuilt when its layoutManager no longer matches the given layout
        // manager.
        if (orientationHelper == null || orientationHelper!!.layoutManager !== layoutManager) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return orientationHelper!!
    }

    /**
     * Resets userScrolled before scrolling, so only later user drags set it again.
     */
    fun updateInitScrollPos(x: Double) {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "updateInitScrollPos: x: $x", null,
            "CalendarWeekDateView.kt", "updateInitScrollX", 212
        )
        initScrollX = x
        userScrolled = false
        scrollToOffset(initScrollX)
    }

    val mRobotoTypeFace: Typeface? get() = robotoTypeFace

    /**
     * The first and the last day of the three loaded weeks.
     */
    val firstDate: WeekDateItem get() = dates.first()
    val lastDate: WeekDateItem get() = dates.last()

    override val recyclerView: RecyclerView
        get() = this

    /**
     * Splits a pixel offset into a cell index and the remainder inside that cell, rounded by
     * adding 0.5 before truncating. With unit 100 and x 250.4, startIndex is 2 and the remainder
     * is 50.4 + 0.5, which truncates to 50. Cell 2 is therefore placed 50 px left of the start
     * edge.
     */
    override fun scrollToOffset(x: Double) {
        val unit = BlockViewUtils.getCachedUnit(context)
        val startX = x
        val startIndex = (startX / unit).toInt()
        val offset = -(startX - startIndex * unit + 0.5).toInt()
        mLayoutManager.scrollToPositionWithOffset(startIndex, offset)
    }

    private var dateChangeCallback: DateChangeCallback? = null

    fun setOnDateChangeCallback(callback: DateChangeCallback) {
        this.dateChangeCallback = callback
    }

    companion object {
        interface DateChangeCallback {
            fun onDateChanged(year: Int, month: Int, day: Int)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        LogRouter.log(
            6, LogTag.DEFAULT.name, "date view onScrollStateChanged $state", null,
            "CalendarWeekDateView.kt", "onScrollStateChanged", 231
        )

        // The first visible cell may be only partly on screen. Its date comes from the tag set in
        // onBindViewHolder.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val firstVisibleItemPos = mLayoutManager.findFirstVisibleItemPosition()
            mLayoutManager.findViewByPosition(firstVisibleItemPos)?.let { view ->
                val weekDateItem = view.tag as? WeekDateItem
                weekDateItem?.let {
                    LogRouter.log(
                        7, LogTag.DEFAULT.name,
                        "firstPos=$firstVisibleItemPos, ${it.year}-${it.month}-${it.day}", null,
                        "CalendarWeekDateView.kt", "onScrollStateChanged", 237
                    )
                    dateChangeCallback?.onDateChanged(it.year, it.month, it.day)
                }
            }
        }
    }

    /**
     * The offset is the first visible cell's start relative to the padding, zero or negative when
     * it is partly scrolled off. After the data shift, the same day sits seven positions lower for
     * next and seven higher for previous. For example, visible cell 9 at -30 after scrollToNext
     * becomes cell 2 at -30, so the screen does not jump.
     */
    private fun scrollByWeek(next: Boolean) {
        dateAdapter.notifyDataSetChanged()
        val startIndex = mLayoutManager.findFirstVisibleItemPosition()
        val view = mLayoutManager.findViewByPosition(startIndex)
        val offset = run {
            val helper = createScrollHelper(mLayoutManager)
            val weekWidth = helper.getDecoratedStart(view) - helper.startAfterPadding
            weekWidth
        }
        val pos = if (next) {
            startIndex - 7
        } else {
            startIndex + 7
        }
        mLayoutManager.scrollToPositionWithOffset(pos, offset)
    }

    fun scrollToNext() {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "scrollToNext", null,
            "CalendarWeekDateView.kt", "scrollToNext", 262
        )
        // Moves item references one week toward the front and drops the old first week. Slots
        // 14..20 stay blank until setNextWeek fills them.
        for (i in 0 until 14) {
            dates[i] = dates[i + 7]
        }

        for (i in 14 until 21) {
            dates[i] = WeekDateItem()
        }

        scrollByWeek(true)
    }

    fun scrollToPrevious() {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "scrollToPrevious", null,
            "CalendarWeekDateView.kt", "scrollToPrevious", 275
        )
        // Runs from the end downward so each source slot is read before it is overwritten.
        for (i in 20 downTo 7) {
            dates[i] = dates[i - 7]
        }

        for (i in 0 until 7) {
            dates[i] = WeekDateItem()
        }

        scrollByWeek(false)
    }

    /**
     * Copies into the existing items rather than replacing them, then refreshes only positions
     * 7..13. The list must hold at least seven entries.
     */
    fun setCurrentWeek(week: List<WeekDateItem>) {
        fillWeek(7, week)
        dateAdapter.notifyItemRangeChanged(7, 7)
    }

    fun setPreviousWeek(week: List<WeekDateItem>) {
        fillWeek(0, week)
        dateAdapter.notifyItemRangeChanged(0, 7)
    }

    fun setNextWeek(week: List<WeekDateItem>) {
        fillWeek(14, week)
        dateAdapter.notifyItemRangeChanged(14, 7)
    }

    /**
     * Each day variant is keyed by its three integer fields joined with dashes, in the same way as
     * the item's year, month and day key, so text applies only where all three match. If keys
     * repeat, the last variant wins. Days without a match keep their current text.
     */
    fun bindDateVariants(weeksVariant: Variant) {
        val map = mutableMapOf<String, Variant>()
        weeksVariant.asList().forEach {
            val dayMap = it.asMap()
            val key = "${dayMap.getInt(670035)}-${dayMap.getInt(670036)}-${dayMap.getInt(670037)}"
            map[key] = it
        }

        dates.forEach {
            val key = "${it.year}-${it.month}-${it.day}"
            map[key]?.let { variant -> it.applyTextVariant(variant) }
        }

        dateAdapter.notifyDataSetChanged()
    }

    /**
     * Unlike fillWeek, this clears the weather of any day the refreshed cache has no entry for.
     */
    fun setWeatherInfo(weatherInfoList: List<WeatherInfo>) {
        weatherStore.loadAll(weatherInfoList)
        dates.forEach {
            val info = weatherStore.getWeatherInfo(it.year, it.month, it.day)
            if (info != null) {
                it.applyWeatherInfo(info)
            } else {
                it.clearWeather()
            }
        }
        dateAdapter.notifyDataSetChanged()
    }

    /**
     * Weather from the cache is applied again after copying, so a week set after setWeatherInfo
     * still shows cached weather.
     */
    private fun fillWeek(startIndex: Int, dateItems: List<WeekDateItem>) {
        for (i in 0 until 7) {
            val weekDateItem = dates[startIndex + i]
            weekDateItem.copyFrom(dateItems[i])

            var info = weatherStore.getWeatherInfo(weekDateItem.year, weekDateItem.month, weekDateItem.day)

            if (info != null) {
                weekDateItem.applyWeatherInfo(info)
            }
        }
    }

    inner class DateAdapter : RecyclerView.Adapter<DateViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
            val startTime = System.currentTimeMillis()

            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.calendar_week_date_item, parent, false)
            // The cell width is the cached unit rounded to whole pixels. This is the same unit
            // scrollToOffset uses to turn an index into pixels.
            val constraintLayout = view.findViewById<ConstraintLayout>(R.id.dateItemView)
            constraintLayout.layoutParams.let {
                val cachedUnit = BlockViewUtils.getCachedUnit(context)
                it.width = (cachedUnit + 0.5).toInt()
                view.layoutParams = it
            }

            val vh = DateViewHolder(view)
            LogRouter.log(
                7, LogTag.DEFAULT.name,
                "maple vh cost: ${System.currentTimeMillis() - startTime} ms, name: ${vh.javaClass.name}", null,
                "CalendarWeekDateView.kt", "onCreateViewHolder", 68
            )
            return vh
        }

        override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
            val startTime = System.currentTimeMillis()

            val view = holder.itemView
            val item = dates[position]

            val weekTv = view.findViewById<TextView>(R.id.weekTv)
            weekTv.text = item.weekText
            if(showRest) {
                val restTv = view.findViewById<TextView>(R.id.restTv)
                restTv.text = item.restText
                restTv.setTextColor(ContextCompat.getColor(view.context, R.color.C_3))
            } else {
                view.findViewById<TextView>(R.id.restTv).text = ""
            }


            val dateTv = view.findViewById<TextView>(R.id.dateTv)
            dateTv.typeface = mRobotoTypeFace
            val lunarTv = view.findViewById<TextView>(R.id.lunarTv)

            // On the first day of a month, the month label replaces the day number and the month
            // mark is shown. Every other day hides that mark again because cells are reused.
            when(item.day) {
                1 -> {
                    dateTv.text = view.context.getString(R.string.calendar_week_month_view_month, item.month.toString())
                    val firstDateMark = view.findViewById<RoundCornerConstraintLayout>(R.id.monthFirstDateMark)
                    firstDateMark.visibility = View.VISIBLE
                }
                else -> {
                    dateTv.text = item.day.toString()
                    val firstDateMark = view.findViewById<RoundCornerConstraintLayout>(R.id.monthFirstDateMark)
                    firstDateMark.visibility = View.GONE
                }
            }

            if(item.isToday) {
                val mainColor = ContextCompat.getColor(view.context, R.color.C_3)
                dateTv.setTextColor(mainColor)
                weekTv.setTextColor(mainColor)
                lunarTv.setTextColor(mainColor)
            } else {
                dateTv.setTextColor(ContextCompat.getColor(view.context, R.color.C_11))
                weekTv.setTextColor(ContextCompat.getColor(view.context, R.color.G_8))
                lunarTv.setTextColor(ContextCompat.getColor(view.context, R.color.G_5))
            }

            // Holiday text comes first. Otherwise the formatted date is shown when the load state
            // is enabled, and otherwise the line is hidden.
            if(item.holidayText.isNotEmpty()) {
                lunarTv.text = item.holidayText
                lunarTv.visibility = View.VISIBLE
            } else if(loadState.isEnabled()) {
                lunarTv.text = CalendarDate.formatDate(item.year, item.month, item.day, loadState)
                lunarTv.visibility = View.VISIBLE
            } else {
                lunarTv.text = ""
                lunarTv.visibility = View.GONE
            }

            val verticalLine = view.findViewById<View>(R.id.verticalLine)
            // Weeks start at indices 0, 7 and 14, so the first cell of each week gets a 1.5 dp
            // divider and every other cell gets 0.5 dp.
            if(position %7 == 0) {
                verticalLine.layoutParams.width = DensityUtil.dpToPx(1.5f).toInt()
                verticalLine.setBackgroundColor(ContextCompat.getColor(view.context, R.color.G_7_20p))
            } else {
                verticalLine.layoutParams.width = DensityUtil.dpToPx(0.5f).toInt()
                verticalLine.setBackgroundColor(ContextCompat.getColor(view.context, R.color.G_7_8p))
            }

            val weatherIcon = view.findViewById<ImageView>(R.id.weatherIcon)
            if(item.weatherCode.isNotEmpty()) {
                weatherIcon.visibility = View.VISIBLE

                // The listener is replaced on each bind and captures the bound item, so a reused
                // cell reports its current day's timestamp.
                weatherIcon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        QAPMActionInstrumentation.onClickEventEnter(v, this)
                        onWeatherClickListener?.invoke(item.weatherTimeStamp)
                        QAPMActionInstrumentation.onClickEventExit()
                    }
                })
                WeatherIconMapper.setWeatherIcon(view.context, item.weatherCode, weatherIcon)
            } else {
                weatherIcon.visibility = View.GONE
            }

            // onScrollStateChanged reads this tag to find the date of the first visible cell.
            view.tag = item

            LogRouter.log(
                7, LogTag.DEFAULT.name, "maple bind cost: ${System.currentTimeMillis() - startTime}", null,
                "CalendarWeekDateView.kt", "onBindViewHolder", 134
            )
        }

        override fun getItemCount() = dates.size
        /**
         * Packs the date into one number. For example, month 3 and day 7 add 307 to year × 10000.
         */
        override fun getItemId(position: Int) = (dates[position].let {
            it.year * 10000L + it.month * 100 + it.day
        })
    }
}
