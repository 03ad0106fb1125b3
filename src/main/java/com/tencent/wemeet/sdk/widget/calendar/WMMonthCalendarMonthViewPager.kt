/*
 * Pages through the months between the delegate's minimum and maximum year and month, one
 * MonthViewBase child per page, tagged with its page index. setup stores the CalendarView delegate
 * that the adapter and listeners read, computes the page count, installs the adapter and swaps in
 * a scroller that shortens long jumps, so nothing here works before it runs. A page change flows
 * through onPageSelected into the delegate's selectedDate and pendingDate and out to its
 * listeners. selectDate sets those dates first and raises ignorePageSelect so the page change it
 * causes is not reported twice.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.abs

@WemeetModule(name = "app")
internal class WMMonthCalendarMonthViewPager(context: Context?, attrs: AttributeSet?) :
    ViewPager(context!!, attrs) {

    /**
     * This is lateinit, so any use before setup throws.
     */
    private lateinit var mDelegate: CalendarView

    private var monthOffset: Int = 0
    /**
     * Holds the page shown before the current one; while it is -1 the direction callback is
     * skipped.
     */
    private var lastSelectedPage = -1
    /**
     * selectDate sets this so the page change it triggers skips the direction and date-select
     * callbacks; it is cleared at the end of onPageSelected, or in selectDate when no page change
     * will happen.
     */
    private var ignorePageSelect: Boolean = false

    fun setup(delegate: CalendarView) {
        this.mDelegate = delegate
        initPager()
    }

    private fun initPager() {
        try {
            // Swaps the pager's field named "mScroller" for a DurationScroller by reflection. On any
            // failure the stack trace is printed and the default scrolling stays.
            val mField = ViewPager::class.java.getDeclaredField("mScroller")
            mField.isAccessible = true
            val mScroller = DurationScroller(context, this)
            mField.set(this, mScroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Month count including both ends: from 2020-01 to 2021-12 this gives 12*1 - 1 + 1 + 12 =
        // 24 pages.
        monthOffset = 12 * (mDelegate.maxYear - mDelegate.minYear) - mDelegate.minMonth +
                1 + mDelegate.maxMonth
        adapter = MonthPagerAdapter()
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val calendar: CalendarDate =
                    CalendarHelper.sizeUtils.dateAt(position, mDelegate)

                if (null != mDelegate.pageScrollListener) {
                    mDelegate.pageScrollListener?.onScrolled(calendar.year, calendar.month)
                }

                // Reports the direction, true when moving to a later page.
                if (lastSelectedPage != -1 && !ignorePageSelect) {
                    mDelegate.stateChangeListener?.onFlagChanged(lastSelectedPage < position)
                }

                // If the page's date is already marked selected, the helper resolves the date to
                // store instead of using it directly.
                if (!calendar.isSelected) {
                    mDelegate.selectedDate = calendar
                } else {
                    mDelegate.selectedDate =
                        CalendarHelper.sizeUtils.resolveDate(calendar, mDelegate)
                }
                mDelegate.pendingDate = mDelegate.selectedDate

                if (!ignorePageSelect && null != mDelegate.dateSelectListener) {
                    mDelegate.dateSelectListener?.onDateSelected(mDelegate.selectedDate!!, false)
                }

                // The new page highlights the pending date's index, and the page left behind drops
                // its highlight by setting -1.
                findViewWithTag<MonthViewBase?>(position)?.let {
                    it.mCurrentItem = it.indexOfDate(it.mDelegate.pendingDate)
                    it.invalidate()
                }

                findViewWithTag<MonthViewBase?>(lastSelectedPage)?.let {
                    it.mCurrentItem = -1
                    it.invalidate()
                }

                lastSelectedPage = position
                ignorePageSelect = false
            }

            override fun onPageScrollStateChanged(state: Int) {
                mDelegate.stateChangeListener?.onIndexChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    fun selectDate(
        year: Int,
        month: Int,
        day: Int,
        smoothScroll: Boolean,
        callListener: Boolean
    ) {
        ignorePageSelect = true

        val calendar = CalendarDate()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.isToday = calendar == mDelegate.today

        mDelegate.pendingDate = calendar
        mDelegate.selectedDate = calendar
        mDelegate.restoreSelection()

        // Page index of the target month: with minYear 2020 and minMonth 1, a target of 2021-03
        // gives 12 + 3 - 1 = 14. If that is already the current page, no onPageSelected follows,
        // so the flag is cleared here.
        val position = if (((calendar.year - mDelegate.minYear)
                    * 12 + calendar.month - mDelegate.minMonth) == currentItem
        ) {
            ignorePageSelect = false
            currentItem
        } else {
            (calendar.year - mDelegate.minYear)
                .times(12)
                .plus(calendar.month)
                .minus(mDelegate.minMonth)
        }

        setCurrentItem(position, smoothScroll)

        findViewWithTag<MonthViewBase?>(position)?.let {
            it.setSelectedCalendar(it.mDelegate.pendingDate)
            it.invalidate()
        }
        // The date-select listener is called only when callListener is true, but the item-select
        // listener is called every time.
        if (null != mDelegate.dateSelectListener && callListener) {
            mDelegate.dateSelectListener?.onDateSelected(calendar, false)
        }
        mDelegate.itemSelectListener?.onItemSelected(calendar, false)

        updateSelectedCalendar()
    }

    /**
     * Items of the month view on the current page, or null if that page's view is not attached.
     */
    val currentMonthCalendars: MutableList<CalendarDate>?
        get() {
            findViewWithTag<MonthViewBase?>(currentItem)?.let {
                return it.mItems
            }
            return null
        }

    fun updateSelectedCalendar() {
        for (i in 0 until childCount) {
            (getChildAt(i) as MonthViewBase).apply {
                setSelectedCalendar(mDelegate.selectedDate)
                invalidate()
            }
        }
    }

    fun refreshChildren() {
        for (i in 0 until childCount) {
            (getChildAt(i) as MonthViewBase).refreshItems()
        }
    }

    fun relayoutChildren() {
        for (i in 0 until childCount) {
            (getChildAt(i) as MonthViewBase).apply {
                rebuildItems()
                requestLayout()
            }
        }
    }

    private inner class MonthPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return monthOffset
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(
            container: ViewGroup,
            position: Int
        ): Any {
            // Maps a page index back to its month: minMonth 11 and position 3 give 13, so the year
            // is minYear + 1 and the month is 13 % 12 + 1 = 2.
            val year = (mDelegate.minMonth + position - 1) / 12 + mDelegate.minYear
            val month = (mDelegate.minMonth + position - 1) % 12 + 1

            val cellType = mDelegate.monthViewType

            val view = when (cellType) {
                CellType.NORMAL -> {
                    MonthCalendarView(context)
                }
                else -> {
                    MonthDayView(context)
                }
            }

            // 配置OnTouchRect回调
            view.onTouchRectChange = mItemTouchRectChange

            val base = view as MonthViewBase
            base.setup(mDelegate)
            // The tag is the page index, which findViewWithTag uses to find this page later.
            base.tag = position
            base.setYearMonth(year, month)
            base.setSelectedCalendar(mDelegate.selectedDate)
            container.addView(base, -1, -1)
            return base
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as BaseCalendarView).apply {
                updateViewState()
                container.removeView(this as View)
            }
        }
    }

    /**
     * 配置OnTouchRect回调函数
     * 提供一个通用的TouchRect回调函数，用来传递给MonthView。
     */
    var mItemTouchRectChange: ((RectF?) -> Unit)? = null

    /**
     * Replaces the pager's scroller so that jumps across several pages animate faster.
     */
    class DurationScroller(context: Context, val pager: WMMonthCalendarMonthViewPager) :
        Scroller(context) {
        override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int,
            duration: Int
        ) {
            // Sets the duration by distance in page widths: 50 ms beyond four widths, up to 500 ms
            // for exactly one width, and shorter scrolls keep the requested duration. For example,
            // a width of 1000 and a dx of 2500 give 150 ms.
            val abs = abs(dx)
            val viewWidth = pager.measuredWidth
            val duration = when {
                abs > viewWidth * 4 -> 50
                abs > viewWidth * 3 -> 100
                abs > viewWidth * 2 -> 150
                abs > viewWidth * 1 -> 300
                abs == viewWidth -> 500
                else -> duration
            }
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }
}
