/*
 * Draws the day's all-day events as full-width rows stacked under an "all day" label, and maps
 * clicks back to the event under the pointer. setEventList keeps only all-day items, keyed by id,
 * and redraws only when isSameEventList reports a change. Drawing, hit testing and getItemRect all
 * number rows by their position in mDataList's entry iteration, so row order follows the map's
 * order, not the input list. getContentHeight and getLayoutMaxHeight give the caller the height
 * the rows need and a cap on it.
 */
package com.tencent.wemeet.module.calendar.view.widget.dayview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.ui.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogManager
import com.tencent.wemeet.sdk.util.log.Logger
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * 在 DayView 中显示全天事件
 */
@WemeetModule(name="calendar")
class WMCalendarAllDayEventView(context: Context, attrs: AttributeSet?) :
    BaseDayEventView(context, attrs) {
    /**
     * Keyed by event id; the entry's iteration index is its row number.
     */
    protected var mDataList: ConcurrentHashMap<String, EventItem> = ConcurrentHashMap()
    /**
     * Number of filtered items stored by the last accepted setEventList; used only for the content
     * height.
     */
    protected var mAllDaySize: Int = 0

    /**
     * Returns an empty RectF when no stored key equals the item's id.
     */
    fun getItemRect(item: EventItem): RectF {
        var index: Int = -1
        for ((i, mutableEntry) in mDataList.entries.withIndex()) {
            if (mutableEntry.key.equals(item.id())) {
                index = i
            }
        }
        if (index >= 0) {
            return getEventRect(index)
        }
        return RectF()
    }

    /**
     * Returns false both when the filtered list matches the stored events and when it holds no
     * all-day events; true means rows exist and a redraw was requested.
     */
    fun setEventList(eventList: MutableList<EventItem>): Boolean {
        val tmpList = ArrayList<EventItem>()
        for (eventItem in eventList) {
            if (eventItem.isAllDay()) {
                tmpList.add(eventItem)
            }
        }
        // 检查是否重复，是否有添加和删除
        val isRepeat = isSameEventList(tmpList, mDataList)
        if (isRepeat) {
            Logger.log(
                6,
                LogManager.getInstance().getTag(),
                "WMCalendarAllDayEventView setEventList repeat ${tmpList.size}",
                null,
                "WMCalendarAllDayEventView.kt",
                "setEventList",
                42
            )
            return false
        }
        // Replaces the stored events wholesale rather than merging.
        mDataList.clear()
        mAllDaySize = 0
        for (eventItem in tmpList) {
            mAllDaySize++
            mDataList.set(eventItem.id(), eventItem)
        }
        invalidate()
        Logger.log(
            6,
            LogManager.getInstance().getTag(),
            "WMCalendarAllDayEventView setEventList $mAllDaySize",
            null,
            "WMCalendarAllDayEventView.kt",
            "setEventList",
            52
        )
        return mAllDaySize > 0
    }

    override fun onDraw(canvas: Canvas) {
        Logger.log(
            6,
            LogManager.getInstance().getTag(),
            "onDraw",
            null,
            "WMCalendarAllDayEventView.kt",
            "onDraw",
            57
        )
        // The label is drawn first, so event rows painted afterwards cover it where they overlap.
        drawAllDayText(canvas)
        drawEventItems(canvas)
    }

    private fun drawAllDayText(canvas: Canvas) {
        val textStartX = MARGIN_LEFT_OF_ALL_DAY_TEXT
        val textBaseY: Int = DensityUtil.dp(21)
        val text = context.getString(R.string.calendar_dayview_all_day)
        canvas.drawText(text, textStartX.toFloat(), textBaseY.toFloat(), mTimePaint)
    }

    private fun drawEventItems(canvas: Canvas) {
        Logger.log(
            6,
            LogManager.getInstance().getTag(),
            "drawEventItemList ${mDataList.size}",
            null,
            "WMCalendarAllDayEventView.kt",
            "drawEventItemList",
            72
        )
        mDataList.entries.forEachIndexed { index, mutableEntry ->
            drawEvent(canvas, mutableEntry.value, index)
        }
    }

    private fun drawEvent(canvas: Canvas, item: EventItem, pos: Int) {
        Logger.log(
            6,
            LogManager.getInstance().getTag(),
            "drawEvent pos ${pos}, ${item.title()}",
            null,
            "WMCalendarAllDayEventView.kt",
            "drawEvent",
            84
        )
        val rect = getEventRect(pos)
        Logger.log(
            6,
            LogManager.getInstance().getTag(),
            "drawEvent pos ${pos}, ${item.title()} ${rect.left} ${rect.right} ${rect.top} ${rect.bottom}",
            null,
            "WMCalendarAllDayEventView.kt",
            "drawEvent",
            87
        )

        drawEventBackground(canvas, rect, item)
        // Untitled events get only the background block.
        if (item.title().isNotEmpty()) {
            val textStartX = (rect.left + DensityUtil.dp(12)).toFloat()
            val textBaseY = (rect.top + DensityUtil.dp(17)).toFloat()
            // Text is fitted to the row width minus 10dp, while it starts 12dp in from the left.
            val eventBlockText =
                buildEventBlockText(
                    rect.right - rect.left - DensityUtil.dp(10),
                    item.title(),
                    mEventTitlePaint
                )
            canvas.drawText(eventBlockText.text(), textStartX, textBaseY, mEventTitlePaint)
        }
    }

    /**
     * Row pos starts below a top gap and advances by one row height plus one gap, so row 2's top
     * is MARGIN_BOTTOM_OF_ALL_DAY_EVENT + 2 × (HEIGHT_OF_ALL_DAY_EVENT +
     * MARGIN_BOTTOM_OF_ALL_DAY_EVENT).
     */
    protected fun getEventRect(pos: Int): RectF {
        val itemWidth =
            width - MARGIN_LEFT_OF_EVENT - MARGIN_RIGHT_OF_EVENT
        val left = MARGIN_LEFT_OF_EVENT
        val top = MARGIN_BOTTOM_OF_ALL_DAY_EVENT +
                pos * (HEIGHT_OF_ALL_DAY_EVENT + MARGIN_BOTTOM_OF_ALL_DAY_EVENT)
        val right = left + itemWidth
        val bottom = top + HEIGHT_OF_ALL_DAY_EVENT
        return RectF(Rect(left, top, right, bottom))
    }

    /**
     * For n events this is n × (HEIGHT_OF_ALL_DAY_EVENT + MARGIN_BOTTOM_OF_ALL_DAY_EVENT), which
     * equals the bottom of row n-1 as getEventRect places it; 0 events give 0.
     */
    fun getContentHeight(): Int {
        val height = mAllDaySize * (HEIGHT_OF_ALL_DAY_EVENT + MARGIN_BOTTOM_OF_ALL_DAY_EVENT)
        Logger.log(
            6,
            LogManager.getInstance().getTag(),
            "getContentHeight $height",
            null,
            "WMCalendarAllDayEventView.kt",
            "getContentHeight",
            115
        )
        return height
    }

    /**
     * Fixed cap regardless of event count.
     */
    fun getLayoutMaxHeight(): Int {
        return DensityUtil.dp(180)
    }

    /**
     * Edges count as hits; the first row containing the point wins, and the return inside the
     * inline forEachIndexed leaves handleClick. No callback fires when mListener is null or no row
     * is hit.
     */
    override fun handleClick(x: Float, y: Float) {
        mDataList.entries.forEachIndexed { index, mutableEntry ->
            val rect = getEventRect(index)
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                Logger.log(
                    6,
                    LogManager.getInstance().getTag(),
                    "handleClick ${mutableEntry.value.title()}",
                    null,
                    "WMCalendarAllDayEventView.kt",
                    "handleClick",
                    130
                )
                mListener?.onEventClick(mutableEntry.value)
                return
            }
        }
    }
}
