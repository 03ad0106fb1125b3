/*
 * Shows one WeekView page per week between the delegate's start and end dates, and keeps the pager
 * position in step with the delegate's selected calendar. setup must run, and mParentLayout must
 * be assigned, before the pager measures or builds pages, because onMeasure and the adapter read
 * both lateinit fields. selectCalendar stores the date in the delegate, moves to its week through
 * updateWeekPosition and then notifies listeners. The scrolling flag marks a programmatic page
 * change so that onPageSelected skips its callbacks. refreshPages recomputes the week count after
 * the date range changes.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.lang.reflect.Field

@WemeetModule(name = "calendar")
class WMCalendarWeekViewPager(context: Context?, attrs: AttributeSet?) :
    ViewPager(context!!, attrs) {

    /**
     * Marks a page change started by code; onPageSelected returns early while it is set and clears
     * it on every path.
     */
    private var scrolling = false
    lateinit var mDelegate: CalendarDelegate
    lateinit var mParentLayout: WMCalendarLayout
    private var pageCount: Int = 0
    /**
     * Last position handled by onPageSelected; -1 means none yet, so the first selection reports
     * no direction.
     */
    private var selectedIndex = -1

    fun setup(delegate: CalendarDelegate) {
        this.mDelegate = delegate
        initPager()
    }


    /**
     * 设置页面的一些属性
     */
    private fun initPager() {
        // 通过反射替换 Scroller, 按滑动距离调整滚动时长
        try {
            // Any reflection failure is only printed, and the pager keeps its default scrolling
            // behaviour.
            val mScroller: Field = ViewPager::class.java.getDeclaredField("m")
            mScroller.isAccessible = true
            mScroller.set(this, WeekScroller(context, this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val startYear = mDelegate.startYear()
        val startMonth = mDelegate.startMonth()
        val startDay = mDelegate.startDay()
        val endYear = mDelegate.endYear()
        val endMonth = mDelegate.endMonth()
        val endDay = mDelegate.endDay()
        // The adapter's getCount returns this value, so it must be set before the adapter is
        // attached.
        pageCount = CalendarUtil.weekCount(
            startYear, startMonth, startDay,
            endYear, endMonth, endDay, mDelegate.weekStart()
        )
        adapter = WeekPagerAdapter()
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {
                mDelegate.pageListener()?.onPageSelected(state)
            }

            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                // A hidden pager ignores page changes and only clears the flag.
                if (visibility != View.VISIBLE) {
                    scrolling = false
                    QAPMActionInstrumentation.onPageSelectedExit()
                    return
                }
                if (scrolling) {
                    scrolling = false
                    QAPMActionInstrumentation.onPageSelectedExit()
                    return
                }
                if (selectedIndex != -1) {
                    // Passes true when moving to a later week, e.g. from position 3 to 4, and
                    // false when moving back.
                    mDelegate.pageListener()?.onPageDirectionChanged(selectedIndex < position)
                }
                selectedIndex = position
                // Pages are tagged with their position in instantiateItem; the result is null if
                // that page is not instantiated.
                val view = findViewWithTag<WeekView>(position)
                view?.updateSelection(mDelegate.selectedCalendar(), !scrolling, mDelegate.weekStart())
                mDelegate.weekListener()?.onWeekCalendarsChanged(getCurrentWeekCalendars())
                scrolling = false
                QAPMActionInstrumentation.onPageSelectedExit()
            }
        })
    }

    /**
     * 获取当前周的日历数据
     */
    fun getCurrentWeekCalendars(): List<CalendarDay> {
        // Throws if the delegate has no week base calendar.
        val baseCalendar = mDelegate.weekBaseCalendar()!!
        val list = CalendarUtil.weekCalendars(baseCalendar, mDelegate)
        mDelegate.setWeekCalendars(list)
        return list
    }

    /**
     * 选择某个日期, 用作单项选择
     * @param year 年
     * @param month 月
     * @param day 日
     * @param invokeChangeEvent 是否平滑滚动到所在周
     * @param notifyInvoke 是否需要回调外界
     */
    fun selectCalendar(
        year: Int,
        month: Int,
        day: Int,
        invokeChangeEvent: Boolean,
        notifyInvoke: Boolean
    ) {
        scrolling = true
        val calendar = CalendarDay().apply {
            this.year = year
            this.month = month
            this.day = day
            // isCurrent is set by comparing the new date with the delegate's today calendar.
            this.isCurrent = this == mDelegate.todayCalendar()
        }
        mDelegate.setSelectedCalendar(calendar)
        mDelegate.setCalendar(calendar)
        mDelegate.notifyCalendarChanged()
        updateWeekPosition(calendar, invokeChangeEvent)
        mDelegate.changeListener()?.onCalendarChanged(calendar, false)
        if (notifyInvoke) mDelegate.selectListener()?.onCalendarSelected(calendar, false)

        // The date's week index is passed to the parent layout so its month offset follows the
        // selected day.
        val weekIndex = CalendarUtil.weekIndex(calendar, mDelegate.weekStart())
        mParentLayout.setMonthOffsetByDay(weekIndex)
    }

    fun updateWeekPosition(calendar: CalendarDay, invokeChangeEvent: Boolean) {
        val startYear = mDelegate.startYear()
        val startMonth = mDelegate.startMonth()
        val startDay = mDelegate.startDay()
        // weekIndexFromStart counts weeks from 1, so 1 is subtracted to get a page position; a
        // date in the first week gives 1 and page 0. The adapter adds the 1 back.
        val index = CalendarUtil.weekIndexFromStart(
            calendar,
            startYear,
            startMonth,
            startDay,
            mDelegate.weekStart()
        ) - 1
        // Replaces any earlier flag value: it is true only when the page really changes, so the
        // onPageSelected that setCurrentItem fires is skipped; if the page stays the same, no
        // event fires and the flag stays false.
        scrolling = currentItem != index
        setCurrentItem(index, invokeChangeEvent)
        val view = findViewWithTag<WeekView>(index)
        // The target page may not be instantiated yet, in which case only the pager position
        // changes.
        view?.apply {
            setSelectedCalendar(calendar)
            invalidate()
        }
    }

    fun invalidateWeekViews() {
        for (i in 0 until childCount) {
            // The cast relies on the adapter adding only WeekViewImpl children.
            val view = getChildAt(i) as WeekView
            view.invalidateDisplay()
        }
    }

    fun updateWeekViews() {
        for (i in 0 until childCount) {
            val view = getChildAt(i) as WeekView
            view.updateDisplay()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to the delegate's week height, whatever the parent allows.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                mDelegate.weekHeight(),
                MeasureSpec.EXACTLY
            )
        )
    }

    fun refreshPages() {
        val currentAdapter = adapter ?: return

        val oldCount = currentAdapter.count

        val startYear = mDelegate.startYear()
        val startMonth = mDelegate.startMonth()
        val startDay = mDelegate.startDay()
        val endYear = mDelegate.endYear()
        val endMonth = mDelegate.endMonth()
        val endDay = mDelegate.endDay()
        pageCount = CalendarUtil.weekCount(
            startYear, startMonth, startDay,
            endYear, endMonth, endDay, mDelegate.weekStart()
        )

        // The adapter is notified only when the number of weeks changes; existing pages are
        // refreshed below either way.
        if (oldCount != pageCount) {

            // 先刷新 adapter, 再刷新子 views
            currentAdapter.notifyDataSetChanged()
        }

        for (i in 0 until childCount) {
            val view = getChildAt(i) as WeekView
            view.refreshDate()
            view.requestLayout()
        }

        // Throws if no calendar is selected; the pager then moves to the selected week without
        // animation.
        val calendar = mDelegate.selectedCalendar()!!
        updateWeekPosition(calendar, false)
    }

    private inner class WeekPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = pageCount

        /**
         * Each page object is its view, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Pages are 0-based while weekCalendarAt counts weeks from 1, hence position + 1.
            val calendar = CalendarUtil.weekCalendarAt(
                mDelegate.startYear(), mDelegate.startMonth(),
                mDelegate.startDay(), position + 1, mDelegate.weekStart()
            )
            val view = WeekViewImpl(context)
            view.mParentLayout = mParentLayout
            view.setup(mDelegate)
            view.setup(calendar)
            view.tag = position
            view.setSelectedCalendar(mDelegate.selectedCalendar())
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as WeekView
            // The view is released before it is removed from the container.
            view.release()
            container.removeView(view)
        }
    }

    private class WeekScroller(context: Context, private val pager: WMCalendarWeekViewPager) :
        Scroller(context) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            var durationTime = duration
            val absDx = Math.abs(dx)
            val width = pager.measuredWidth
            // 跨越的页数越多, 滚动时长越短
            durationTime = when {
                // With a width of 1000 px, dx 3500 is over 3 widths and gives 100 ms, dx exactly
                // 1000 gives 500 ms, and dx below 1000 keeps the requested duration.
                absDx > width * 4 -> 50
                absDx > width * 3 -> 100
                absDx > width * 2 -> 150
                absDx > width -> 300
                absDx == width -> 500
                else -> durationTime
            }
            super.startScroll(startX, startY, dx, dy, durationTime)
        }
    }
}
