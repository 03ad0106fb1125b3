/*
 * Lays out and paints a month grid of seven columns by mLineCount rows taken from mItems, and maps
 * touches and clicks back to cells. onDraw sizes the cells from the view size, then walks the grid
 * in row-major order and hands each cell to drawCell. drawCell fixes the cell's top-left corner
 * and calls the five abstract draw hooks in a set order, so subclasses only paint.
 * updateTouchState tracks the cell under the finger, reports its bounds through onTouchRectChange
 * and records whether the finger crossed into another cell, which onLongClick reads before firing
 * the long-press callback. onClick selects the tapped date, or only reports the click for
 * unavailable dates.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogHelper

abstract class AbstractMonthView(context: Context) : MonthViewBase(context) {

    /**
     * Receives the touched cell's bounds in view pixels, or null when the touch ends or falls
     * outside the grid.
     */
    var onTouchRectChange: ((RectF?) -> Unit)? = null
    /**
     * Cell found by the previous touch update; it is reset to null whenever an update finds no
     * cell, so the next hit starts a new touch sequence.
     */
    private var lastTouchedItem: CalendarDate? = null
    /**
     * Becomes true once the touch moves from one cell to another (compared by toString) and stays
     * true until lastTouchedItem is reset; while true, the long-press callback is skipped.
     */
    private var touchChanged = false

    override fun onDraw(canvas: Canvas) {
        // No rows means there are no items yet, and returning here also keeps the division below
        // from dividing by zero.
        if (mLineCount == 0) return
        mItemHeight = height / mLineCount
        mItemWidth = (width - mDelegate.paddingHorizontal - mDelegate.paddingVertical) / 7
        // Number of 19dp event lines that fit under a 36dp header; e.g. at density 1 with
        // mItemHeight 120, (120 - 36) / 19 = 4.4, truncated to 4.
        mMaxEventLinesWithMoreTips = ((mItemHeight - DensityUtil.dpToPxFloat(36f)) / DensityUtil.dpToPxFloat(19f)).toInt()
        clearEventTags()

        var index = 0
        for (row in 0 until mLineCount) {
            for (column in 0..6) {
                // mItems is row-major with seven entries per row, so the running index equals row
                // * 7 + column and must cover mLineCount * 7 entries.
                val date = mItems[index]
                drawCell(canvas, date, row, column, index++)
            }
        }
    }

    private fun drawCell(
        canvas: Canvas,
        date: CalendarDate,
        row: Int,
        column: Int,
        index: Int
    ) {
        val left = column * mItemWidth + mDelegate.paddingHorizontal
        // Five-row months shift every cell up by defaultPadding, while six-row months shift up by
        // the same amount less 5dp.
        val top = if (mLineCount == 5)
            row * mItemHeight - mDelegate.defaultPadding
        else
            row * mItemHeight - mDelegate.defaultPadding + DensityUtil.dpToPx(5)

        // Highlighting goes by grid position (mCurrentItem), while the event mark below checks the
        // date's own isSelected flag.
        val isSelected = index == mCurrentItem

        //绘制选择背景
        if (isSelected) {
            // Painted first so that the cell background, marks, event lines and day number all
            // land on top of it.
            drawSelectionBg(canvas, date, left, top)
        }

        //绘制单元背景色
        drawCellBackground(canvas, date, left, top)

        //绘制事件标记（已选择不绘制）
        if (!date.isSelected) {
            drawEventMark(canvas, date, left, top)
        }

        //绘制事件
        drawEventLines(canvas, date, left, top, row, column)

        //绘制数字
        drawDayText(canvas, date, left, top, isSelected)
    }

    protected abstract fun drawSelectionBg(canvas: Canvas, date: CalendarDate, left: Int, top: Int)

    protected abstract fun drawCellBackground(canvas: Canvas, date: CalendarDate, left: Int, top: Int)

    /**
     * drawCell ignores the returned Boolean.
     */
    protected abstract fun drawEventMark(canvas: Canvas, date: CalendarDate, left: Int, top: Int): Boolean

    protected abstract fun drawEventLines(canvas: Canvas, date: CalendarDate, left: Int, top: Int, row: Int, column: Int)

    protected abstract fun drawDayText(canvas: Canvas, date: CalendarDate, left: Int, top: Int, isSelected: Boolean)

    /**
     * 获取指定日期格子的横纵坐标偏移值
     */
    fun getCellOffset(row: Int, column: Int): Pair<Int, Int> {
        // Unlike drawCell, the vertical offset has no defaultPadding or 5dp shift, and both sizes
        // are zero until the first onDraw sets them.
        return Pair(mDelegate.paddingHorizontal + mItemWidth * column, mItemHeight * row)
    }

    /**
     * 获取指定行、列位置的日期
     */
    fun getItemAt(row: Int, column: Int): CalendarDate {
        // Throws IndexOutOfBoundsException when row * 7 + column is past the end of mItems.
        return mItems[row * 7 + column]
    }

    override fun onClick(v: View) {
        if (!getClick()) return
        getIndex()?.let { item ->
            if (!isDateAvailable(item)) {
                mDelegate.dateSelectListener?.onDateClick(item)
                return
            }
            // Stores the tapped position, which drawCell uses for the selection background, then
            // reports the date to both listeners with isManual set to true.
            mCurrentItem = mItems.indexOf(item)
            mDelegate.itemSelectListener?.onItemSelected(item, true)
            mDelegate.dateSelectListener?.onDateSelected(item, true)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // Fires only while the finger has stayed in one cell, and passes lastTouchedItem even when
        // it is null; the long click is always consumed.
        if (!touchChanged) {
            mDelegate.dateLongClickCallback?.invoke(lastTouchedItem)
        }
        return true
    }

    /**
     * 根据时间戳，找到日历布局中的日期位置
     * @return Pair<lineIndex, columnIndex>
     */
    fun findPositionOfTime(millis: Long, isRoundUp: Boolean): Pair<Int, Int> {
        // Returns the last cell whose start of day is at or before millis, or strictly before it
        // when isRoundUp is set; (-1, -1) means no cell qualified. With cells in ascending day
        // order and millis at the start of cell (2, 3), rounding down gives (2, 3) and rounding up
        // gives (2, 2).
        var lineIndex = -1
        var columnIndex = -1
        var dayInMillis: Long
        for (line in 0 until mLineCount) {
            for (col in 0..6) {
                dayInMillis = getItemAt(line, col).toStartOfDayMillis()
                if (!isRoundUp) {
                    //若没有找到对应索引，则选中月第一天
                    if (lineIndex < 0 && dayInMillis == millis) return Pair(0, 0)
                }
                //表示当前日期已经到达最后一个符合对象
                if (dayInMillis > millis || (isRoundUp && dayInMillis == millis)) {
                    // break leaves only the column loop, so the row loop goes on with the next
                    // row.
                    break
                }
                lineIndex = line
                columnIndex = col
            }
        }
        return Pair(lineIndex, columnIndex)
    }

    override fun updateTouchState(show: Boolean, x: Float, y: Float) {
        var newRect: RectF? = null
        val delta = x - mDelegate.paddingHorizontal
        var newItem: CalendarDate? = null
        // When show is false or the touch is outside the grid, newItem and newRect stay null,
        // which resets lastTouchedItem below.
        if (show && delta >= 0 && delta < mItemWidth * 7 && y >= 0 && y < mItemHeight * mLineCount) {
            val row = (y / mItemHeight).toInt()
            val column = (delta / mItemWidth).toInt()
            val index = row * 7 + column
            // Guards against mItems holding fewer than mLineCount * 7 entries; that case is only
            // logged.
            if (index >= 0 && index < mItems.size) {
                newItem = getItemAt(row, column)

                // The first hit after a reset starts with touchChanged false, and hitting the same
                // cell again leaves the flag as it was.
                if (lastTouchedItem == null) {
                    touchChanged = false
                } else if (lastTouchedItem.toString() != newItem.toString()) {
                    touchChanged = true
                }

                val left = mDelegate.paddingHorizontal + column * mItemWidth.toFloat()
                val top = row * mItemHeight.toFloat()
                newRect = RectF(left, top, left + mItemWidth, top + mItemHeight)
            } else {
                LogHelper.verbose(
                    "monthView touch out of boundary index: $index, x: $x, y: $y, row: $row, col: $column" +
                        "itemWidth: $mItemWidth, lineCount: $mLineCount, itemHeight: $mItemHeight",
                    "WMMonthCalendarAbsMonthView.kt",
                    "updateTouchState",
                    160
                )
            }
        }
        // Assigned on every update, so the listener gets null once the touch leaves the grid.
        lastTouchedItem = newItem
        onTouchRectChange?.invoke(newRect)
    }
}
