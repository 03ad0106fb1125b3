/*
 * Inflates a layout and hands the same CalendarView (mDelegate) to its header, week bar and month
 * pager, so selection, week start and marks set here reach all three. The init block first selects
 * today and installs the delegate's scroll listener, then sets up each child, rotates the week
 * labels and finally moves the pager to currentMonthIndex without animation. Page changes come
 * back through that scroll listener, which retitles the header before passing the year and month
 * on to monthChangeListener.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 月历控件：头部、星期栏与按月翻页的日期网格，共用一份 [CalendarView] 属性（mDelegate）。
 */
@WemeetModule(name = "app")
class WMCalendarMonthEventView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val mDelegate: CalendarView = CalendarView(context, attrs)

    private val header: WMMonthCalendarHeaderView
    private val weekBar: WMMonthCalendarWeekBar
    private val monthBg: WMMonthCalendarMonthBgView
    private val monthPager: WMMonthCalendarMonthViewPager

    private var monthChangeListener: CalendarView.OnPageScrollListener? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.wm_uikit_calendar_month_event_view, this)
        header = findViewById(R.id.monthHeader)
        weekBar = findViewById(R.id.weekBar)
        monthBg = findViewById(R.id.monthBg)
        monthPager = findViewById(R.id.monthPager)

        mDelegate.selectedDate = mDelegate.createTodayDate()
        mDelegate.pendingDate = mDelegate.selectedDate
        // The header follows the page shown; the listener set from outside is told after it.
        mDelegate.pageScrollListener = object : CalendarView.OnPageScrollListener {
            override fun onScrolled(year: Int, month: Int) {
                header.setHeaderTitle(CalendarHelper.sizeUtils.formatTitle(year, month))
                monthChangeListener?.onScrolled(year, month)
            }
        }
        header.setup(mDelegate)
        header.setOnPrevClickListener { monthPager.setCurrentItem(monthPager.currentItem - 1, true) }
        header.setOnNextClickListener { monthPager.setCurrentItem(monthPager.currentItem + 1, true) }
        weekBar.setup(mDelegate)
        updateWeekLabels()
        // The pager passes the rectangle of a touched item on to monthBg.
        monthPager.mItemTouchRectChange = { monthBg.setRect(it) }
        monthPager.setup(mDelegate)
        monthPager.setCurrentItem(mDelegate.currentMonthIndex, false)
    }

    fun setOnMonthChangeListener(listener: CalendarView.OnPageScrollListener) {
        monthChangeListener = listener
    }

    fun setOnCalendarSelectListener(listener: CalendarView.OnDateSelectListener) {
        mDelegate.dateSelectListener = listener
    }

    /**
     * 1 (Sunday), 2 (Monday) or 7 (Saturday), as java.util.Calendar numbers the week days;
     * the week bar and every month page are laid out again.
     */
    fun setWeekStart(weekStart: Int) {
        // Values outside 1..7 and the current start are ignored, so nothing is laid out again for
        // them.
        if (weekStart !in 1..7 || weekStart == mDelegate.weekStart) {
            return
        }
        mDelegate.weekStart = weekStart
        updateWeekLabels()
        monthPager.relayoutChildren()
        monthPager.updateSelectedCalendar()
    }

    private fun updateWeekLabels() {
        // The bar's labels run from Sunday; they are rotated so the first one is the week start.
        val labels = weekBar.WEEK_ARRAY
        // Example: with Sunday-first labels and weekStart 2, slot 0 takes labels[1] (Monday) and
        // slot 6 takes labels[(6 + 1) % 7] = labels[0] (Sunday).
        mDelegate.weekArray = ArrayList((0 until 7).map { labels[(it + mDelegate.weekStart - 1) % 7] })
        weekBar.updateWeekTexts()
    }

    /**
     * 跳转并选中指定日期（month 为 1..12），不回调选择监听。
     */
    fun scrollToCalendar(year: Int, month: Int, day: Int) {
        monthPager.selectDate(year, month, day, false, false)
        // The title comes from the arguments rather than from the page the pager settles on.
        header.setHeaderTitle(CalendarHelper.sizeUtils.formatTitle(year, month))
    }

    /**
     * 日期上的标记与文案，以 [CalendarDate.toString] 为键；替换之前的全部标记。
     */
    fun setSchemeDate(map: Map<String, CalendarDate>) {
        // Cleared before the copy, so an empty map removes every mark.
        mDelegate.selectedDatesMap.clear()
        mDelegate.selectedDatesMap.putAll(map)
        monthPager.refreshChildren()
    }

    /**
     * 显示方式（农历、标题文案）改变后重绘各页。
     */
    fun refreshDisplay() {
        monthPager.refreshChildren()
    }
}
