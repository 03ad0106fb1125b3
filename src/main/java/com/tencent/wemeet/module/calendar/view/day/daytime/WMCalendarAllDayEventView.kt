/*
 * Draws a day's all-day events as stacked fixed-height rows right of the time column, below the
 * all-day label string. setEventList keeps only isAllDay items, skips the update when
 * BlockViewUtils.isSameList reports no change, and otherwise replaces mDataList and invalidates,
 * after which onDraw paints the label and each row. getEventRectAt is the one place row geometry
 * is computed, and drawing, hit testing in handleTouchPoint and getEventRect all use it, so they
 * stay aligned. getContentHeight turns the stored row count into a height that callers can use to
 * size the view.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 字段 -- 描述
 * mDataList -- 数据源
 */
@WemeetModule(name = "calendar")
class WMCalendarAllDayEventView constructor(
    context: Context, attrs: AttributeSet?
) : BaseDayEventView(context, attrs) {
    /**
     * Row order: an item's index is its row number for drawing and hit testing.
     */
    var mDataList = mutableListOf<EventItem>()

    /**
     * Copied from mDataList.size only in setEventList, and read by getContentHeight and the return
     * value of setEventList.
     */
    var mAllDaySize = 0
    val mAllDayTextPaint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            color = 0xFF85878A.toInt()
            textSize = DensityUtil.spToPx(12f).toFloat()
        }
    }

    init {
        mEventTitlePaint.textSize = BlockViewUtils.getTitleTextSize()
    }

    /**
     * The scan does not stop early, so the last matching eventId wins: for ids [a, b, a], looking
     * up a gives row 2. With no match, an empty RectF is returned.
     */
    fun getEventRect(item: EventItem): RectF {
        var pos = -1
        mDataList.forEachIndexed { index, eventItem ->
            if (eventItem.eventId == item.eventId) {
                pos = index
            }
        }
        if (pos >= 0) {
            return getEventRectAt(pos)
        }
        return RectF()
    }

    /**
     * 传入的list可以是所有event
     * @param eventList List<EventItem> 过滤出全天事件
     * @return Boolean true -- 数据变化了且不为空   false -- 数据没变化或为空
     */
    fun setEventList(eventList: List<EventItem>): Boolean {
        // 过滤出全天事件
        val list = mutableListOf<EventItem>()
        eventList.forEach {
            if (it.isAllDay) {
                list.add(it)
            }
        }
        // An unchanged list returns false before touching mDataList, so no redraw is requested.
        val repeat = BlockViewUtils.isSameList(list, mDataList)
        if (repeat) {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "WMCalendarAllDayEventView setEventList repeat ${list.size}", null,
                "WMCalendarAllDayEventView.kt", "setEventList", 71
            )
            return false
        }
        mDataList.clear()
        mDataList.addAll(list)
        mAllDaySize = mDataList.size
        invalidate()
        LogRouter.log(
            6, LogTag.DEFAULT.name, "WMCalendarAllDayEventView setEventList ${mAllDaySize}", null,
            "WMCalendarAllDayEventView.kt", "setEventList", 78
        )
        // True only for a real change to a non-empty list; a change to empty still clears and
        // invalidates but returns false.
        return mAllDaySize > 0
    }

    override fun onDraw(canvas: Canvas) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onDraw", null, "WMCalendarAllDayEventView.kt", "onDraw", 83)
        drawAllDayTitle(canvas)
        drawEventItems(canvas)
    }

    private fun drawEventItems(canvas: Canvas) {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "drawEventItemList ${mDataList.size}", null,
            "WMCalendarAllDayEventView.kt", "drawEventItemList", 98
        )
        // Items flagged isAllDayShowMore occupy a row like any other but get only text, without a
        // block.
        mDataList.forEachIndexed { index, event ->
            if (event.isAllDayShowMore) {
                drawShowMore(canvas, event, index)
            } else {
                drawEvent(canvas, event, index)
            }
        }
    }

    // 绘制“显示更多”文本
    fun drawShowMore(canvas: Canvas, item: EventItem, pos: Int) {
        val rect = getEventRectAt(pos)
        // The baseline is one text row height below the row top, raised by 3dp.
        val textY =
            rect.top + BlockViewUtils.getTextRowHeight(mEventShowMorePaint) - DensityUtil.dpToPx(3)
        canvas.drawText(item.allDayShowMoreTitle, rect.left, textY, mEventShowMorePaint)
    }

    private fun drawEvent(canvas: Canvas, event: EventItem, pos: Int) {
        val rect = getEventRectAt(pos)
        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "drawEvent pos $pos, ${event.title} ${rect.left} ${rect.right} ${rect.top} ${rect.bottom}",
            null,
            "WMCalendarAllDayEventView.kt",
            "drawEvent",
            122
        )
        drawEventItem(canvas, rect, event)
        // With an empty title the block background is drawn, but no icon or text.
        val len = event.title.length
        if (len == 0) {
            return
        }
        val mediumIconSize = DensityUtil.dpToPx(8)
        val rightPadding = DensityUtil.dpToPx(5.5f)
        // The title area is the row width less the 8dp left inset and 5.5dp right padding. For
        // example, a 300px row at density 2 gives 300 - 16 - 11 = 273px; a meeting icon takes
        // another 24px, leaving 249.
        val textAreaWidth = rect.right - rect.left -
                mediumIconSize -
                rightPadding
        var eventTitleWidth = textAreaWidth
        // 绘制会议icon
        if (event.isMeeting) {
            val iconWidth = DensityUtil.dpToPx(12)
            val iconMarginTop = DensityUtil.dpToPx(3.5f)
            // meetingIconType values 1 to 5 pick specific drawables, and any other value falls
            // back to the generic one.
            val bmpRes = when (event.meetingInfo.meetingIconType) {
                1 -> R.drawable.ic_calendar_event_dayview_meeting
                2 -> R.drawable.wca_icon_icon_met_dingding_g
                3 -> R.drawable.wca_icon_icon_met_fs_g
                4 -> R.drawable.wca_icon_icon_met_qw_g
                5 -> R.drawable.wca_icon_icon_met_zoom_g
                else -> R.drawable.wca_icon_shipin_1
            }
            val bmp = ResourcesCompat.getDrawable(context.resources, bmpRes, context.theme)
            // If the drawable can't be loaded, the icon is skipped, but the title width is still
            // reduced.
            if (bmp != null) {
                val iconLeft = (rect.right - iconWidth - rightPadding).toInt()
                val iconTop = (rect.top + iconMarginTop).toInt()
                bmp.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconWidth)
                bmp.setTint(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.G_7_30p,
                        null
                    )
                )
                bmp.draw(canvas)
            }
            eventTitleWidth -= iconWidth
        }
        val eventTitleLeft = rect.left + mediumIconSize
        val eventTitleTop = rect.top + DensityUtil.dpToPx(14)
        val eventName = getMaxText(eventTitleWidth, event.title, mEventTitlePaint)
        // mEventTitlePaint is shared by all rows, so alpha and strike-through are set for every
        // event; otherwise one event's settings would carry over to the next.
        mEventTitlePaint.alpha = event.titleTransparency
        //画删除线
        mEventTitlePaint.isStrikeThruText = event.respStatus == 2
        canvas.drawText(eventName.maxText, eventTitleLeft, eventTitleTop, mEventTitlePaint)
    }

    // 绘制“全天”标题
    private fun drawAllDayTitle(canvas: Canvas) {
        val iconLeft = DensityUtil.dpToPx(12)
        val iconTop = BlockViewUtils.getPaddingLarge() + DensityUtil.dpToPx(13)
        canvas.drawText(
            context.getString(R.string.calendar_dayview_all_day),
            iconLeft.toFloat(),
            iconTop.toFloat(),
            mAllDayTextPaint
        )
    }

    fun getEventRectAt(pos: Int): RectF {
        // Rows span from the time column's right edge to MARGIN_RIGHT_OF_EVENT short of the view's
        // right edge.
        val itemWidth =
            width - BlockViewUtils.getTimeColumnWidth() - MARGIN_RIGHT_OF_EVENT
        // Row top = paddingLarge + pos × (strokeWidth + iconMargin), and each row is strokeWidth
        // tall. With 10, 40 and 4, row 2 runs from 98 to 138.
        val itemTop =
            BlockViewUtils.getPaddingLarge() + pos * (BlockViewUtils.getStrokeWidth() + BlockViewUtils.getIconMargin())
        return RectF(
            Rect(
                BlockViewUtils.getTimeColumnWidth(),
                itemTop,
                BlockViewUtils.getTimeColumnWidth() + itemWidth,
                itemTop + BlockViewUtils.getStrokeWidth()
            )
        )
    }

    fun getContentHeight(): Int {
        if (mAllDaySize == 0) return 0
        // Exactly four items get a height of three row pitches plus paddingLarge, paddingSmall and
        // the corner radius, not four full pitches.
        if (mAllDaySize == 4) {
            val eventHeight =
                3 * (BlockViewUtils.getStrokeWidth() + BlockViewUtils.getIconMargin()) +
                        BlockViewUtils.getPaddingLarge() +
                        BlockViewUtils.getPaddingSmall() +
                        BlockViewUtils.getCornerRadius()
            return eventHeight
        }
        val eventHeight =
            BlockViewUtils.getPaddingLarge() +
                    mAllDaySize * (BlockViewUtils.getStrokeWidth() + BlockViewUtils.getIconMargin()) +
                    BlockViewUtils.getPaddingSmall()
        return eventHeight
    }

    override fun handleTouchPoint(x: Float, y: Float) {
        // Rows are tested in list order and the first hit ends the loop; a touch outside every row
        // does nothing.
        mDataList.forEachIndexed { index, event ->
            val rect = getEventRectAt(index)
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                LogRouter.log(
                    6, LogTag.DEFAULT.name, "handleClick ${event.title}", null,
                    "WMCalendarAllDayEventView.kt", "handleClick", 242
                )
                mListener?.onEventItemClick(event, rect, this)
                return
            }
        }
    }
}
