/*
 * Keeps the date data behind a month grid. setYearMonth or rebuildItems rebuilds mItems for the
 * stored year and month, picks the highlighted index, sets the row count and requests a redraw.
 * getIndex turns the last touch point into a date for click handling.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context

abstract class MonthViewBase(context: Context) : BaseCalendarView(context) {

    protected var mYear: Int = 0

    protected var mMonth: Int = 0

    protected var mLineCount: Int = 0

    protected var mHeight: Int = 0

    protected var mNextDiff: Int = 0

    fun setYearMonth(year: Int, month: Int) {
        this.mYear = year
        this.mMonth = month
        updateItems()
    }

    /**
     * 更新数据
     */
    private fun updateItems() {
        mNextDiff = CalendarHelper.CalendarSizeUtilsHolder.getMonthEndDiff(
            mYear,
            mMonth,
            mDelegate.weekStart
        )
        mItems.clear()
        mItems.addAll(
            CalendarHelper.CalendarSizeUtilsHolder.initCalendarForMonth(
                mYear,
                mMonth,
                mDelegate.today,
                mDelegate.weekStart
            )
        )
        // Today takes precedence over selectedDate; indexOf gives -1 when neither is in the grid,
        // and then no cell is highlighted.
        mCurrentItem = if (mItems.contains(mDelegate.today))
            mItems.indexOf(mDelegate.today)
        else
            mItems.indexOf(mDelegate.selectedDate)

        // Six rows when the first of the last seven items has isSelected set, otherwise five.
        mLineCount = if (mItems[mItems.size - 7].isSelected) 6 else 5
        updateEventTexts()
        // Called last so the redraw uses the new items and row count.
        invalidate()
    }

    /**
     * 获取日期下标
     */
    protected fun getIndex(): CalendarDate? {
        // Returns null until a draw has sized the cells, which also keeps the divisions below from
        // dividing by zero.
        if (mItemWidth == 0 || mItemHeight == 0) return null
        if (mX <= mDelegate.paddingHorizontal || mX >= width - mDelegate.paddingVertical) return null
        var rowColumn = (mX - mDelegate.paddingHorizontal).toInt() / mItemWidth
        // Clamps touches in the leftover pixels right of the seventh column to column 6.
        if (rowColumn >= 7) {
            rowColumn = 6
        }
        val rowNumber = (mY.toInt()) / mItemHeight
        val index = rowNumber * 7 + rowColumn
        return if (index < 0 || index >= mItems.size) {
            null
        } else mItems[index]
    }

    //单选
    fun setSelectedCalendar(c: CalendarDate?) {
        // Becomes -1 when c is null or not in the grid, and then no cell is highlighted.
        mCurrentItem = mItems.indexOf(c)
    }

    fun rebuildItems() {
        updateItems()
    }

    override fun updateViewState() {
        //do nothing
    }

    protected open fun clearEventTags() {
        //do nothing
    }

    fun indexOfDate(date: CalendarDate?): Int {
        return mItems.indexOf(date)
    }
}
