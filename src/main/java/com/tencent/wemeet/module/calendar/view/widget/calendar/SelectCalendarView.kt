/*
 * Abstract one-week row on top of BaseCalendarView. setup(calendar) fills mItems with seven days
 * starting at the week start and marks today, and onMeasure fixes the height to mItemHeight and
 * splits the width into seven columns. getIndex maps the last recorded touch point to one of those
 * items. refreshItems copies per-day events from delegate.eventMap, matched by item.toString().
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.view.View
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper
import java.util.Calendar

// 基于view，实现选择类型的日历样式
abstract class SelectCalendarView(context: Context) : BaseCalendarView(context) {

    protected var mSelectAnim: SelectAnimator? = null


    fun setup(selectAnim: SelectAnimator) {
        this.mSelectAnim = selectAnim
    }

    /**
     * @param calendar 周（所在周的第一天由 weekStart 决定）
     */
    fun setup(calendar: CalendarDate) {
        // Rebuilding from scratch drops any subtitles, tags and events; the syncItemsFromDelegate
        // call below restores subtitles and tags, but events return only after refreshItems.
        mItems.clear()
        // 按周布局：一行7天，从 calendar 当天或之前最近的 weekStart 起
        val start = CalendarHelper.getTargetCalendar(calendar.year, calendar.month, calendar.day, 1, mDelegate.weekStart)
        // java.util.Calendar months are zero-based, hence month - 1; clear() first resets the time
        // fields so only the date is set.
        val c = Calendar.getInstance().apply { clear(); set(start.year, start.month - 1, start.day) }
        for (i in 0 until 7) {
            mItems.add(CalendarHelper.CalendarSizeUtilsHolder.dateOf(c).also { it.isToday = it == mDelegate.today })
            c.add(Calendar.DAY_OF_MONTH, 1)
        }
        syncItemsFromDelegate()
        invalidate()
    }

    /**
     * 通过坐标得到对应的日历item
     */
    protected fun getIndex(): CalendarDate? {

        // Touches inside the left inset, or within mDelegate.paddingVertical of the right edge,
        // map to no item.
        if (mX <= mDelegate.paddingHorizontal || mX >= width - mDelegate.paddingVertical) {
            return null //不在范围内
        }

        // 选择的日期所在列
        var index = (mX - mDelegate.paddingHorizontal).toInt() / mItemWidth
        // 日历框出去
        if (index >= 7) {
            // Integer division in onMeasure leaves a few spare pixels at the right, where the
            // column could reach 7; those pixels count as the last column.
            index = 6
        }

        // 选择的日期的索引值
        index += mY.toInt() / mItemHeight * 7
        return if (index in 0 until mItems.size) {
            mItems[index]
        } else null
    }


    /**
     * 更新选中状态
     */
    open fun updateSelection() {
        // Clears every flag first, so only the item equal to delegate.today is marked afterwards.
        for (item in mItems) {
            item.isToday = false
        }
        if (mItems.contains(mDelegate.today)) {
            val index = mItems.indexOf(mDelegate.today)
            mItems[index].isToday = true
        }
        invalidate() // 重绘cal
    }

    // 测量尺寸
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(mItemHeight, View.MeasureSpec.EXACTLY)
        )
        // Remainder pixels from the division by 7 are not part of any column, which is why
        // getIndex clamps.
        mItemWidth = (measuredWidth - mDelegate.paddingHorizontal - mDelegate.paddingVertical) / 7
    }

    fun refreshItems() {
        if (mDelegate.eventMap.isEmpty()) {
            clearItemData()
        } else {
            syncItemDetails()
        }
        invalidate()
    }

    /**
     * 清除所有日历项的事件数据
     */
    private fun clearItemData() {
        for (item in mItems) {
            item.events.clear()
        }
    }

    private fun syncItemDetails() {
        // An empty map returns without changes; refreshItems clears the events itself in that
        // case.
        if (mDelegate.eventMap.isEmpty()) return // map为空
        for (item in mItems) {
            if (mDelegate.eventMap.containsKey(item.toString())) {
                mDelegate.eventMap[item.toString()]?.let {
                    item.events.clear()
                    item.events.addAll(it.events)
                    // paddingStart is copied along with the events only for days found in
                    // eventMap; other days keep their earlier value.
                    item.paddingStart = it.paddingStart
                }
            } else {
                item.events.clear() // 详细信息被清除
            }
        }
    }

}
