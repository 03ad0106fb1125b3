/*
 * Shows a range of months in a ViewPager, one month view per page, all driven by a shared
 * CalendarDelegate that setup must supply before any other call. When the user changes page, the
 * listener updates the delegate's index and selected calendars and notifies its listeners.
 * selectDate works the other way: it writes the delegate first and then moves the pager. The
 * skipCallback flag keeps a jump made by selectDate from also firing the page listener's select
 * callback. The remaining methods push delegate state to the month views that are currently
 * attached.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.lang.reflect.Field
import kotlin.math.abs

@WemeetModule(name = "calendar")
class WMMonthCalendarMonthViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    private lateinit var mDelegate: CalendarDelegate
    private var monthCount: Int = 0
    /**
     * Set by selectDate to suppress the select callback in onPageSelected; that listener clears it
     * after every page change.
     */
    private var skipCallback = false
    /**
     * Handed to each month view when its page is created, so a later change reaches only pages
     * built afterwards.
     */
    var mItemTouchRectChange: ((RectF) -> Unit)? = null
    private var currentIndex = -1;

    fun setup(delegate: CalendarDelegate) {
        this.mDelegate = delegate
        initPager()
    }


    private fun initPager() {

        try {
            // Swaps the pager's declared field "m" for a PagerScroller; if reflection fails, the
            // error is printed and the pager keeps its default.
            val mScroller: Field = ViewPager::class.java.getDeclaredField("m")
            mScroller.isAccessible = true
            val pagerScroller = PagerScroller(context, this)
            mScroller.set(this, pagerScroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Counts months from minYearMonth of minYear through maxYearMonth of maxYear inclusive,
        // e.g. 2020-03 to 2021-02 gives 12 - 3 + 1 + 2 = 12 pages.
        monthCount =
            12 * (mDelegate.maxYear() - mDelegate.minYear()) - mDelegate.minYearMonth() + 1 + mDelegate.maxYearMonth()
        adapter = CalendarPagerAdapter()

        this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                val calendarHelperDay = CalendarHelperOps.monthCalendarAt(position, mDelegate)
                mDelegate.monthChangeListener()?.onMonthChange(calendarHelperDay.year, calendarHelperDay.month)
                // Outside the current month the index calendar is the page's own month calendar;
                // inside it, the delegate resolves one instead.
                if (!calendarHelperDay.isCurrentMonth) {
                    mDelegate.setIndexCalendar(calendarHelperDay)
                } else {
                    mDelegate.setIndexCalendar(CalendarHelperOps.resolveIndexCalendar(calendarHelperDay, mDelegate))
                }

                mDelegate.setSelectedCalendar(mDelegate.selectedCalendar())
                // Skipped once after selectDate, because selectDate notifies the listener itself
                // when asked to.
                if (!skipCallback) {
                    mDelegate.calendarSelectListener()?.onCalendarSelect(mDelegate.selectedCalendar()!!, false)
                }
                skipCallback = false
                QAPMActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrollStateChanged(state: Int) {
                mDelegate.pageScrollStateListener()?.onScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }


    /**
     * 选中指定日期，并滚动到该日期所在的月份
     */
    fun selectDate(
        year: Int,
        month: Int,
        day: Int,
        smoothScroll: Boolean,
        notifyListener: Boolean
    ) {
        // Blocks the page listener's select callback for the page change this call is about to
        // trigger.
        skipCallback = true
        val calendarDay = CalendarDay()
        calendarDay.year = year
        calendarDay.month = month
        calendarDay.day = day
        calendarDay.isCurrentDay = calendarDay == mDelegate.currentDay()
        mDelegate.setSelectedCalendar(calendarDay)
        mDelegate.setIndexCalendar(calendarDay)
        mDelegate.notifySelectedCalendarChanged()
        // Page index of the date, the inverse of instantiateItem's mapping: with minYear 2020 and
        // minYearMonth 3, January 2021 gives 12 + 1 - 3 = 10.
        val y = (calendarDay.year - mDelegate.minYear()) * 12 + calendarDay.month - mDelegate.minYearMonth()
        // Staying on the same page raises no page change, so nothing else would clear the flag and
        // the next swipe would lose its callback.
        if (currentItem == y) {
            skipCallback = false
        }
        setCurrentItem(y, smoothScroll)
        // Finds the page only if it is attached; its tag is the position set in instantiateItem.
        this.findViewWithTag<WMMonthCalendarBaseMonthView>(y)?.let {
            it.selectedCalendar = it.mDelegate.indexCalendar()
            it.invalidate()
        }
        mDelegate.calendarSelectListener()?.let {
            if (notifyListener) {
                it.onCalendarSelect(calendarDay, false)
            }
        }
        mDelegate.calendarChangeListener()?.onCalendarChange(calendarDay, false)
        updateSelection()
    }

    fun getCurrentMonthCalendars(): List<CalendarDay>? {
        // Null when the page for currentItem is not attached.
        return this.findViewWithTag<WMMonthCalendarBaseMonthView>(currentItem)?.mItems

    }

    /**
     * Like the refresh methods below, this touches only attached children and casts each one to
     * WMMonthCalendarBaseMonthView.
     */
    fun updateSelection() {
        var i = 0
        val count = this.childCount
        while (i < count) {
            val v = getChildAt(i)
            (v as WMMonthCalendarBaseMonthView).selectedCalendar = mDelegate.selectedCalendar()
            v.invalidate()
            ++i
        }
    }


    class PagerScroller(
        context: Context,
        private val pager: WMMonthCalendarMonthViewPager
    ) :
        Scroller(context) {

        /**
         * Shortens the animation according to how many pager widths the scroll covers. With a 1000
         * px width, dx = -2500 is over two widths and takes 150 ms. Exactly one width takes 500
         * ms, and anything shorter keeps ViewPager's own duration.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            //这里加速滑动
            val distance = abs(dx)
            val scrollDuration = when {
                distance > pager.measuredWidth * 4 -> 50
                distance > pager.measuredWidth * 3 -> 100
                distance > pager.measuredWidth * 2 -> 150
                distance > pager.measuredWidth -> 300
                distance == pager.measuredWidth -> 500
                else -> duration
            }
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }
    }

    fun refreshMonthViews() {
        var i = 0
        val count = this.childCount
        while (i < count) {
            val v = getChildAt(i)
            (v as WMMonthCalendarBaseMonthView).refresh()
            ++i
        }
    }


    fun notifyDataChanged() {
        var i = 0
        val count = this.childCount
        while (i < count) {
            val v = getChildAt(i) as WMMonthCalendarBaseMonthView
            v.notifyDataChanged()
            ++i
        }
    }

  fun relayoutMonthViews(){
      var i = 0
      val count = this.childCount
      while (i < count) {
          val v = getChildAt(i) as WMMonthCalendarBaseMonthView
          v.relayout()
          v.requestLayout()
          ++i
      }
    }

    private inner class CalendarPagerAdapter : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Maps the position back to a month counted from minYearMonth: with minYearMonth 3,
            // position 9 gives 0 extra years and month 12, and position 10 gives month 1 of the
            // next year.
            val year: Int = (mDelegate.minYearMonth() + position - 1) / 12 + mDelegate.minYear()
            val month: Int = (mDelegate.minYearMonth() + position - 1) % 12 + 1
            val monthView = CalendarMonthView((context))
            monthView.onTouchRectChange=mItemTouchRectChange;
            val view = monthView as WMMonthCalendarBaseMonthView
            view.mWMCalendarMonthViewPager=this@WMMonthCalendarMonthViewPager
            view.setup(mDelegate)
            // selectDate and getCurrentMonthCalendars look pages up by this position tag.
            view.setTag( position)
            view.setYearMonth(year, month)
            view.selectedCalendar=mDelegate.selectedCalendar();
            container.addView(view as View, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as MonthViewHolder).recycle()
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return monthCount
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }


}
