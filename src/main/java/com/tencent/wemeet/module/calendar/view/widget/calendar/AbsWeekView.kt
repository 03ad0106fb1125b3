/*
 * Draws one row of day items side by side and routes taps on them. Each onDraw first copies the
 * today flag and the per-date subtitle and tags from the shared delegate onto the items. It then
 * advances the selection animation and asks subclasses to paint every item in a fixed layer order.
 * A tap is resolved to an item by getIndex and sent to one of three delegate listeners, chosen by
 * where the touch fell and whether the date is in range.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate

/**
 * 周视图的绘制逻辑
 */
abstract class AbsWeekView(context: Context) : SelectCalendarView(context) {


    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn before items are set.
        if (mItems.size == 0) return
        syncItemDetails()
        // drawNext is true only when a selected date exists and the animation reports that it
        // needs another frame. The invalidate at the end then keeps the animation running frame by
        // frame.
        val drawNext = mDelegate.selectedDate?.let { mSelectAnim?.animateTo(it) } ?: false
        // 计算选中Item位置
        val selectedIndex = mItems.indexOf(mDelegate.selectedDate)
        val itemCount = mItems.size
        for (i in 0 until itemCount) {
            // Items are laid out left to right, starting after the horizontal padding. With
            // mItemWidth 100 and padding 16, the third item (i = 2) starts at x = 216.
            val x = mItemWidth * i + mDelegate.paddingHorizontal
            val calendar = mItems[i]
            val drawSelected = selectedIndex == i
            // Layer order matters, because later calls paint over earlier ones and the overlay
            // ends up on top.
            drawItem(canvas, calendar, x, drawSelected)
            drawItemBadge(canvas, calendar, x, drawSelected)
            drawItemLabel(canvas, calendar, x, drawSelected)
            drawDivider(canvas, x)
            drawItemOverlay(canvas, calendar, x)
        }
        if (drawNext) invalidate()
    }

    /**
     * 与Item关联的外部数据
     */
    private fun syncItemDetails() {
        // This only sets the flag to true; it does not clear the flag on other items.
        if (mItems.contains(mDelegate.today)) {
            mItems[mItems.indexOf(mDelegate.today)].isToday = true
        }
        for (item in mItems) {
            // Entries are keyed by the item's toString(). An item without an entry gets an empty
            // subtitle and no tags, so data copied in an earlier sync is dropped.
            if (mDelegate.selectedDatesMap.containsKey(item.toString())) {
                val selectedDate = mDelegate.selectedDatesMap[item.toString()]
                if (selectedDate != null) {
                    item.subtitle = selectedDate.subtitle
                    item.tags.clear()
                    item.tags.addAll(selectedDate.tags)
                }
            } else {
                item.subtitle = ""
                item.tags.clear()
            }
        }
    }

    override fun onClick(v: View) {
        if (!isClick) return
        val index = getIndex() ?: return
        // The checks run in this order. A tap in the weather corner of an item that has a note
        // reports its timestamp. Otherwise, a date out of range reports a date click. Otherwise,
        // the item goes to onItemLongSelected with true.
        if (isTouchInWeatherRegion() && index.note.isNotEmpty()) {
            mDelegate.timestampListener?.onTimestampChanged(index.timestamp)
            return
        }
        if (!isItemInRange(index)) {
            mDelegate.dateSelectListener?.onDateClick(index)
            return
        }
        mDelegate.itemSelectListener?.onItemLongSelected(index, true)
    }

    /**
     * 绘制分隔线
     */
    open fun drawDivider(canvas: Canvas, x: Int) {

    }

    /**
     * 绘制Item Overlay
     */
    open fun drawItemOverlay(canvas: Canvas, calendar: CalendarDate, x: Int) {

    }

    /**
     * 触摸点是否落在Item左上方的天气区域
     * @return 为true时点击优先回调Timestamp
     */
    fun isTouchInWeatherRegion(): Boolean {
        // The position within the item comes from mX modulo the item width, and the region is half
        // the item width on both axes. With mItemWidth 100, a touch at mX 250 and mY 30 gives x 50
        // and region 50, so the touch counts as inside.
        val itemMidX = mX % mItemWidth
        val itemMidY = mY
        val region = mItemWidth / 2
        LogRouter.log(
            7,
            LogTag.defaultTag().name,
            "mX: $mX, mY: $mY, x: $itemMidX, y: $itemMidY, region: $region",
            null,
            "WMCalendarAbsWeekView.kt",
            "isTouchInWeatherRegion",
            104
        )
        return itemMidX <= region && itemMidY <= region
    }

    /**
     * 绘制子Item
     */
    protected abstract fun drawItem(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        drawSelected: Boolean
    )

    /**
     * 绘制子Item添加标记
     */
    protected abstract fun drawItemBadge(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        drawSelected: Boolean
    )

    /**
     * 绘制子Item添加标签
     */
    protected abstract fun drawItemLabel(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        drawSelected: Boolean
    )
}
