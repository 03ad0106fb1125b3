/*
 * Paints a row of all-day calendar events on one canvas and turns taps into event clicks.
 * setEventList copies the incoming items and acts only when BlockViewUtils finds them different
 * from the stored list: it then replaces the contents and invalidates so onDraw repaints. Each
 * item's rectangle comes from fractional coordinates times the view size, narrowed by insets
 * picked from allDayCardStyle. The same getItemBounds result drives both drawing and hit testing.
 * allDayCardStyle also decides which ends are rounded and whether the colour bar and title appear;
 * show-more items draw only their text.
 */
package com.tencent.wemeet.module.calendar.view.widget.eventblock

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "calendar")
class CalendarAllDayBlockView(context: Context, attrs: AttributeSet?) :
    BaseDayEventView(context, attrs) {

    private var events: MutableList<EventItem> = ArrayList()
    private var eventCount = 0
    /**
     * Returns true only when the list changed and is non-empty; an identical list returns false
     * without redrawing.
     */
    fun setEventList(eventList: List<EventItem>): Boolean {
        val f = mutableListOf<EventItem>().apply {
            addAll(eventList)
        }
        if (!BlockViewUtils.isSameList(f, events)) {
            events.clear()
            events.addAll(f)
            eventCount = events.size
            invalidate()
            LogRouter.log(6, LogTag.defaultTag().tagName(), eventCount.toString(), null, "CalendarAllDayBlockView.kt", "setEventList", 50)
            return eventCount > 0
        } else {
            LogRouter.log(6, LogTag.defaultTag().tagName(), "repeat ${f.size}", null, "CalendarAllDayBlockView.kt", "setEventList", 43)
            return false
        }

    }

    private val startPadding = DensityUtil.dp2px(8) //字体开始绘制x坐标偏移量
    private val topPadding = DensityUtil.dp2px(13) //字体开始绘制y坐标偏移量

    init {
        mEventTitlePaint.textSize = BlockViewUtils.getTitleTextSize()
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        LogRouter.log(6, LogTag.defaultTag().tagName(), "onDraw", null, "CalendarAllDayBlockView.kt", "onDraw", 55)
        drawEventItemList(canvas)
    }

    private fun drawEventItemList(canvas: Canvas) {
        LogRouter.log(6, LogTag.defaultTag().tagName(), "${events.size}", null, "CalendarAllDayBlockView.kt", "drawEventItemList", 61)
        // Items paint in list order, so where bounds overlap a later item covers an earlier one.
        events.forEach {
            drawEvent(canvas, it)
        }
    }

    private fun drawEvent(canvas: Canvas, item: EventItem) {
        LogRouter.log(7, LogTag.defaultTag().tagName(), item.title, null, "CalendarAllDayBlockView.kt", "drawEvent", 69)
        val rect = getItemBounds(item)
        LogRouter.log(
            6,
            LogTag.defaultTag().tagName(),
            "${item.eventId} ${rect.left} ${rect.right} ${rect.top} ${rect.bottom}",
            null,
            "CalendarAllDayBlockView.kt",
            "drawEvent",
            71
        )
        // Show-more items get only their text, with no background, colour bar, tentative layer or
        // title.
        when (item.isAllDayShowMore) { //展示 +n more 或者 - 更多
            true -> drawShowMoreText(canvas, rect, item)

            false -> {
                //绘制日程卡片背景
                drawEventBackground(canvas, rect, item)
                //侧边颜色栏，不同的绘制底色块边距不同
                drawEventColorBar(canvas, rect, item)
                //绘制暂定色块
                drawTentativeStatus(canvas, rect, item)
                //绘制标题文本
                drawEventTitle(canvas, rect, item)
            }
        }
    }

    // 绘制更多按钮
    fun drawShowMoreText(canvas: Canvas, rectF: RectF, item: EventItem) {
        val left = rectF.left
        val top = rectF.top + BlockViewUtils.getTextRowHeight(mEventShowMorePaint) - DensityUtil.dp2px(5)
        val str = item.allDayShowMoreTitle
        canvas.drawText(str, left, top, mEventShowMorePaint)
    }

    //绘制卡片背景底色块
    fun drawEventBackground(canvas: Canvas, rectF: RectF, item: EventItem) {
        mEventBgPaint.color = ColorUtil.withAlpha(0.4f, item.itemBgColor)
        drawItemBlock(canvas, rectF, item, mEventBgPaint)
    }

    // 绘制左侧的窄长颜色块
    fun drawEventColorBar(canvas: Canvas, rectF: RectF, item: EventItem) {
        // Only styles 0 and 1, whose start is rounded in drawItemBlock, get the colour bar.
        if (item.allDayCardStyle == 1 || item.allDayCardStyle == 0) {
            mEventColorPaint.color = item.itemBgColor
            // Setting alpha after color replaces the colour's own alpha with itemBgTransparency.
            mEventColorPaint.alpha = item.itemBgTransparency

            canvas.save()
            // Clipping to the bar width while drawing a round rect twice as wide keeps the left
            // corners rounded and the bar's right edge straight.
            canvas.clipRect(rectF.left, rectF.top, rectF.left + WIDTH_OF_EVENT_COLOR, rectF.bottom)
            canvas.drawRoundRect(
                rectF.left,
                rectF.top,
                rectF.left + WIDTH_OF_EVENT_COLOR * 2,
                rectF.bottom,
                CORNER_RADIUS, CORNER_RADIUS, mEventColorPaint
            )
            canvas.restore()
        }
    }

    // 绘制暂定日程事项的暂定色块
    private fun drawTentativeStatus(canvas: Canvas, rect: RectF, item: EventItem) {
        if (item.respStatus != 4 && item.respStatus != 3) {
            return
        }

        val color = item.itemBgColor
        val alpha = item.itemBgTransparency
        mTentativeStatusPaint.color = color
        mTentativeStatusPaint.alpha = alpha

        // Shrinks the card by 0.5dp on every side and reuses the card's corner shape through
        // drawItemBlock.
        val offset = DensityUtil.dp2px(0.5f)
        val rf = RectF().apply {
            left = rect.left + offset
            top = rect.top + offset
            right = rect.right - offset
            bottom = rect.bottom - offset
        }
        drawItemBlock(canvas, rf, item, mTentativeStatusPaint)
    }

    //绘制标题文本
    private fun drawEventTitle(canvas: Canvas, rect: RectF, item: EventItem) {
        // Titles are skipped when empty and for styles 2 and 3, whose start is not rounded, so
        // text appears only on the piece that has the rounded start.
        if (item.title.isEmpty()) {
            return
        }
        if (item.allDayCardStyle == 3) {
            return
        }
        if (item.allDayCardStyle == 2) {
            return
        }

        val endPadding = DensityUtil.dp2px(5.5f)
        // At density 2, a 200px card leaves 200 − 16 − 11 = 173px for text, and a meeting icon
        // takes 24px more, leaving 149px.
        var textViewWidth = rect.right - rect.left - startPadding - endPadding
        //绘制会议图标
        if (item.isMeeting) {
            val meetingIconSize = DensityUtil.dp2px(12)
            val meetingIconMargin = DensityUtil.dp2px(3.5f)

            // Icon types 1 to 5 each pick their own drawable; any other value falls back to a
            // default one.
            val drawable: Drawable? = when (item.meetingInfo.meetingIconType) {
                1 -> ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_calendar_event_dayview_meeting,
                    context.theme
                )

                2 -> ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.wca_icon_icon_met_dingding_g,
                    context.theme
                )

                3 -> ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.wca_icon_icon_met_fs_g,
                    context.theme
                )

                4 -> ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.wca_icon_icon_met_qw_g,
                    context.theme
                )

                5 -> ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.wca_icon_icon_met_zoom_g,
                    context.theme
                )

                else -> ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.wca_icon_shipin_1,
                    context.theme
                )
            }
            drawable?.let {
                // The icon sits endPadding from the right edge and meetingIconMargin below the
                // top, tinted with G_7_30p.
                val left = (rect.right - meetingIconSize - endPadding).toInt()
                val top = (rect.top + meetingIconMargin).toInt()
                val right = left + meetingIconSize
                val bottom = top + meetingIconSize
                it.setBounds(left, top, right, bottom)
                it.setTint(ResourcesCompat.getColor(context.resources, R.color.G_7_30p, null))
                it.draw(canvas)
            }
            textViewWidth -= meetingIconSize
        }
        //绘制文本
        val x = rect.left + startPadding
        val y = rect.top + topPadding
        val text = getMaxText(textViewWidth, item.title, mEventTitlePaint)
        // mEventTitlePaint is shared by every item, so alpha and strike-through are set for each
        // title; this also resets them after an item that used them.
        mEventTitlePaint.alpha = item.titleTransparency
        val str = text.maxText

        mEventTitlePaint.isStrikeThruText = item.respStatus == 2
        canvas.drawText(str, x, y, mEventTitlePaint)
    }

    fun drawItemBlock(canvas: Canvas, rectF: RectF, item: EventItem, paint: Paint) {
        // Style 0 rounds both ends, 1 only the start, 2 neither, and every other value only the
        // end.
        when (item.allDayCardStyle) {
            0 -> drawRoundedBlock(canvas, rectF, paint, start = true, end = true)
            1 -> drawRoundedBlock(canvas, rectF, paint, start = true, end = false)
            2 -> drawRoundedBlock(canvas, rectF, paint, start = false, end = false)
            else -> drawRoundedBlock(canvas, rectF, paint, start = false, end = true)
        }
    }

    fun drawRoundedBlock(canvas: Canvas, rectF: RectF, paint: Paint, start: Boolean, end: Boolean) {
        // save and restore keep this clip from affecting later drawing on the same canvas.
        canvas.save()
        val offset = DensityUtil.dp2px(10)
        // Sides meant to look square are pushed 10dp outside rectF before drawing, and the clip to
        // rectF then cuts off their rounded corners. For example, style 2 on a rect from 100 to
        // 300 at density 2 draws from 80 to 320 but shows only 100 to 300.
        val left = if (start) rectF.left else rectF.left - offset
        val right = if (end) rectF.right else rectF.right + offset
        val top = rectF.top
        val bottom = rectF.bottom
        canvas.clipRect(rectF)
        canvas.drawRoundRect(left, top, right, bottom, CORNER_RADIUS, CORNER_RADIUS, paint)
        canvas.restore()
    }

    // 计算全天卡片从左右收缩的像素值
    fun getEndInset(item: EventItem): Int {
        // Rounded sides are pulled in by 2dp: the end for styles 0 and 3 here, and the start for
        // styles 0 and 1 in getStartInset. Square sides reach the full coordinate edge.
        return when (item.allDayCardStyle) {
            0, 3 -> DensityUtil.dp2px(2)
            else -> 0
        }
    }

    fun getStartInset(item: EventItem): Int {
        return if (item.allDayCardStyle == 0 || item.allDayCardStyle == 1) {
            DensityUtil.dp2px(2)
        } else {
            DensityUtil.dp2px(0)
        }
    }

    /**
     * Coordinates are fractions of the view size: coordinateX 0.25 and coordinateWidth 0.5 on an
     * 800px-wide view give 200 to 600, and style 0 at density 2 trims that to 204 to 596.
     */
    fun getItemBounds(item: EventItem): RectF {
        val left = item.coordinateX * width
        val right = left + (item.coordinateWidth * width)

        val top = item.coordinateY * height
        val bottom = top + (item.coordinateHeight * height)

        return RectF(
            (left + getStartInset(item)).toFloat(),
            top.toFloat(),
            (right - getEndInset(item)).toFloat(),
            bottom.toFloat()
        )
    }

    /**
     * The first item in list order whose bounds contain the point, edges included, receives the
     * click, together with the day index under the touch.
     */
    override fun handleTouchPoint(x: Float, y: Float) { //根据区域响应事件
        for (item in events) {
            val rect = getItemBounds(item)
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                LogRouter.log(7, LogTag.defaultTag().tagName(), "handleClick ${item.title}", null, "CalendarAllDayBlockView.kt", "handleClick", 317)
                mListener?.onEventItemClick(
                    item,
                    rect,
                    this,
                    computeAllDayEventDayIndex(rect, x)
                )
                break
            }
        }
    }

    private fun computeAllDayEventDayIndex(rect: RectF, x: Float): Int {
        // The day index is the touch distance from the card's left edge divided by the cached unit
        // and truncated; for example, 330 − 204 = 126 with a 100px unit gives 1.
        val left = (x - rect.left).toDouble()
        val unit = BlockViewUtils.getCachedUnit(context)
        val index = (left / unit).toInt()

        LogRouter.log(6, LogTag.defaultTag().tagName(), "index: ${index}", null, "CalendarAllDayBlockView.kt", "computeAllDayEventDayIndex", 326)
        return index
    }

}
