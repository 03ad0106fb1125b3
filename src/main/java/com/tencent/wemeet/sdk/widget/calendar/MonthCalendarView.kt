/*
 * Draws a month grid whose day cells show a day number, holiday or lunar text, tag badges and
 * event bars that may span several cells and wrap onto later rows. Bars stack into numbered lines
 * per cell. drawAreaMap records the lines each day uses, drawEventSet records which events already
 * have a bar, and subTextCount marks days whose first line is reserved for text. drawEventLines
 * reads and grows this state cell by cell, so a bar placed from its start cell blocks lines in the
 * later cells it covers. clearEventTags rebuilds the state; without it, lines from the previous
 * pass stay claimed.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogHelper

class MonthCalendarView(context: Context) : AbstractMonthView(context) {

    // 已占用的
    var drawAreaMap = HashMap<String, MutableSet<Int>>()

    // 已绘制的事件
    var drawEventSet = HashSet<String>()

    // 每天被日历文本占用的行数
    var subTextCount = HashMap<String, Int>()

    /**
     * Returns the lowest line index that is empty in every cell from start to end, or -1 if the
     * start cell is full or no index is free across the range. Example: column 2 holding {0},
     * column 3 holding {1} and column 4 empty make range 2..4 reject 0 and 1 and return 2, if the
     * limit is above 2.
     */
    private fun findFreeLine(row: Int, start: Int, end: Int): Int {
        if (getDrawAreaAt(row, start).size >= mMaxEventLinesWithMoreTips) {
            return -1
        }

        // 找到第一个空余的Area
        for (area in 0 until mMaxEventLinesWithMoreTips) {
            var free = true
            areaLoop@ for (column in start..end) {
                if (getDrawAreaAt(row, column).contains(area)) {
                    free = false
                    break@areaLoop
                }
            }
            if (free) {
                return area
            }
        }
        return -1
    }

    private fun occupyLine(row: Int, start: Int, end: Int, area: Int) {
        for (column in start..end) {
            val set = getDrawAreaAt(row, column)
            set.add(area)
        }
    }

    private fun lineTop(area: Int): Float {
        if (area < 0) {
            return area.toFloat()
        }
        return DensityUtil.dpToPx(25f) + area * DensityUtil.dpToPx(17f)
    }

    private fun getDrawAreaAt(row: Int, column: Int): MutableSet<Int> {
        val calendar = getItemAt(row, column)
        return getDrawAreaSet(calendar)
    }

    /**
     * The created set is stored back in the map, so additions to the returned set persist; days
     * with equal toString share one set.
     */
    private fun getDrawAreaSet(calendar: CalendarDate): MutableSet<Int> {
        val key = calendar.toString()
        val set = drawAreaMap[key] ?: LinkedHashSet()
        drawAreaMap[key] = set
        return set
    }

    private fun getSubTextCountOf(c: CalendarDate) : Int {
        return subTextCount[c.toString()] ?: 0
    }

    /**
     * Segments are laid out row by row: the first runs from this column, middle rows span columns
     * 0 to 6, and the last ends at the end cell's column. Each segment takes the lowest line free
     * across all its cells. A segment with no free line is skipped while other rows still draw.
     */
    override fun drawEventLines(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int, // 左边侧
        y: Int, // 上侧
        row: Int, // 第几行的渲染
        column: Int // 第几列的渲染
    ) {

        // 需要渲染的事件
        val needDrawEvents = ArrayList<CalendarDate.CalendarEvent>()
        // The first cell takes every event, so bars that began before the grid still appear; other
        // cells take events starting here or not yet drawn anywhere.
        calendar.events.forEach {
            if (row == 0 && column == 0) {
                needDrawEvents.add(it)
                return@forEach
            }
            val startCell = findPositionOfTime(it.startTime, false)
            if (startCell.first == row && startCell.second == column) {
                needDrawEvents.add(it)
                return@forEach
            }

            if (!drawEventSet.contains(it.eventId)) {
                needDrawEvents.add(it)
                return@forEach
            }
        }

        needDrawEvents.forEach {
            // Once this cell's lines reach the limit, further events are only counted in the "+N"
            // text.
            if (getDrawAreaAt(row, column).size >= mMaxEventLinesWithMoreTips) {
                return@forEach
            }

            val endPosition = findPositionOfTime(it.endTime, it.endTime != it.startTime)
            val endRow = endPosition.first
            val endColumn = endPosition.second
            if (row <= endRow) {
                for (currentRow in row..endRow) {
                    val animateStart = if (currentRow == row) column else 0
                    val animateEnd = if (currentRow == endRow) endColumn else 6
                    val freeLine = findFreeLine(currentRow, animateStart, animateEnd)
                    if (freeLine >= 0) {
                        occupyLine(
                            currentRow, animateStart, animateEnd, freeLine
                        )
                        drawEventSet.add(it.eventId)
                        val start = getCellOffset(currentRow, animateStart)
                        val end = getCellOffset(currentRow, animateEnd)
                        val titleStartX = start.first.toFloat() + DensityUtil.dpToPx(4)
                        val titleTopY = start.second.toFloat() + lineTop(freeLine)
                        val titleEndX =
                            end.first.toFloat() + mItemWidth - DensityUtil.dpToPx(2)
                        // Events whose end time has passed get alpha 178, about 70% opacity,
                        // instead of 255.
                        mEventTextBgPaint.alpha =
                            if (it.endTime < System.currentTimeMillis()) 178 else 255
                        var offsetX = 0

                        // 再画小图标
                        if (it.isShareCalendar) {
                            // Shared-calendar events get a 10dp icon tinted with the tag color and
                            // an 8dp title shift; if the drawable is null, neither icon nor tag
                            // bar is drawn.
                            val icon =
                                ResourcesCompat.getDrawable(context.resources, R.drawable.wca_icon_gongxiang, context.theme)
                            if (icon != null) {
                                val iconWidth = DensityUtil.dpToPx(10)
                                val iconStartX = start.first
                                val iconTopY = titleTopY.toInt() + DensityUtil.dpToPx(3)
                                icon.setBounds(iconStartX, iconTopY, iconStartX + iconWidth, iconTopY + iconWidth)
                                icon.setTint(it.tagColor)
                                icon.draw(canvas)
                                offsetX = DensityUtil.dpToPx(8)
                            }
                        } else {
                            // 画Tag标记
                            val tagTopY = titleTopY + DensityUtil.dpToPx(2)
                            // Other events get a 2dp by 11dp rounded bar in the tag color, 2dp
                            // below the line top.
                            val rect = RectF(
                                start.first.toFloat(),
                                tagTopY,
                                start.first.toFloat() + DensityUtil.dpToPx(2),
                                tagTopY + DensityUtil.dpToPx(11)
                            )
                            mEventTagPaint.color = it.tagColor
                            mEventTagRectFPaint.color = it.tagColor
                            canvas.drawRoundRect(
                                rect,
                                DensityUtil.dpToPx(1).toFloat(),
                                DensityUtil.dpToPx(1).toFloat(),
                                mEventTagPaint
                            )
                        }

                        // 最后画Title文本
                        val maxTitleWidth = titleEndX - titleStartX - offsetX
                        val widthMeasureArray = floatArrayOf(0f)
                        // breakText returns how many leading characters fit in maxTitleWidth, so
                        // drawText draws only that prefix and the title stops at the bar's end.
                        val title =
                            mEventTextPaint.breakText(
                                it.text,
                                0,
                                it.text.length,
                                true,
                                maxTitleWidth,
                                widthMeasureArray
                            )
                        mEventTextPaint.alpha =
                            if (it.endTime < System.currentTimeMillis()) 178 else 255
                        mEventTextPaint.isFakeBoldText = true
                        canvas.drawText(
                            it.text, 0, title, titleStartX - DensityUtil.dpToPx(1) + offsetX,
                            titleTopY + mFirstEventBaseLine,
                            mEventTextPaint
                        )
                    }
                }
            }
        }

        val drawnSet = getDrawAreaAt(row, column)
        // Example: 5 events, lines {0, 1, 2} used and one reserved text line give 5 - (3 - 1) = 3
        // hidden events.
        val notDrawCount = calendar.events.size - (drawnSet.size - getSubTextCountOf(calendar))
        LogHelper.log(
            "$calendar $row $column totalEventSize:${calendar.events.size} toDrawSize:${needDrawEvents.size} maxLines: $mMaxEventLinesWithMoreTips notDrawCount: $notDrawCount",
            "WMMonthCalendarMonthView.kt",
            "onDrawEvent",
            245
        )
        // 显示未绘制事件的数量
        if (notDrawCount > 0 && drawnSet.contains(mMaxEventLinesWithMoreTips - 1)) {
            // The count appears only when the last allowed line is taken; subtracting the negative
            // ascent lowers the baseline so the glyph tops sit near the slot below that line.
            val moreTop = lineTop(mMaxEventLinesWithMoreTips) - DensityUtil.dpToPx(3) -
                mMoreNumTextPaint.fontMetrics.ascent
            canvas.drawText(
                "+$notDrawCount",
                x.toFloat() + DensityUtil.dpToPx(4),
                y + moreTop + DensityUtil.dpToPx(4),
                mMoreNumTextPaint
            )
        }
    }

    override fun clearEventTags() {
        updateItems()
    }

    /**
     * Holiday TEXT tags are drawn as a circle with text right of the day number: 30dp for today,
     * 17dp for one-digit days, 26dp otherwise.
     */
    override fun drawCellBackground(canvas: Canvas, calendar: CalendarDate, x: Int, y: Int) {
        calendar.tags.forEach {
            if (isHolidayMode() && it.type == CalendarDate.DayTag.TagKind.TEXT) {
                // 画背景
                if (mDelegate.isHolidayMode() && calendar.subtitle.isNotBlank()) {
                    mHolidayWorkBgPaint.color = context.getColorCompat(R.color.red_4)
                } else {
                    mHolidayWorkBgPaint.color = context.getColorCompat(R.color.green_4)
                }
                var cx: Float = x.toFloat() + if (calendar.isToday) DensityUtil.dpToPx(30f) else if (calendar.day < 10) DensityUtil.dpToPx(17f) else DensityUtil.dpToPx(26f)
                val cy = y + mHolidayWorkBgRadius + mHolidayWorkBgMargins + DensityUtil.dpToPx(3.2f)
                val fontMetrics = mHolidayWorkTextPaint.fontMetrics
                val baseline = cy - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2
                mHolidayWorkBgPaint.color = it.color
                canvas.drawCircle(cx, cy, mHolidayWorkBgRadius, mHolidayWorkBgPaint)
                canvas.drawText(it.text, cx, baseline, mHolidayWorkTextPaint)
            }
        }

        val text = getCalendarText(calendar)
        if (text.isNotEmpty()) {
            if (mDelegate.isHolidayMode() && calendar.subtitle.isNotBlank()) {
                canvas.drawText(
                    text,
                    x.toFloat(),
                    mLunarTextBaseLine + y,
                    mHolidayTextPaint
                )
            } else if (mDelegate.isLunarMode()) {
                canvas.drawText(
                    text,
                    x.toFloat(),
                    mLunarTextBaseLine + y,
                    mLunarTextPaint
                )
            }
        }
    }

    override fun drawSelectionBg(canvas: Canvas, calendar: CalendarDate, x: Int, y: Int) {
    }


    /**
     * When isToday and isSelected both hold, the today string is drawn over a 20dp rounded
     * background at x plus 10dp, and the paint expression resolves to mCurDayTextPaint; otherwise
     * isSelected picks the current-month paint over the other-month paint.
     */
    override fun drawDayText(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        y: Int,
        selected: Boolean
    ) {
        val topPadding = DensityUtil.dpToPx(4f)
        val currentDaySize = DensityUtil.dpToPx(20f)
        val currentDayRectFRadius = DensityUtil.dpToPx(4f)
        val cy = y.toFloat() + topPadding
        val paintX: Float =  x.toFloat()
        val currentDay =
            if (calendar.isToday && calendar.isSelected) context.getString(R.string.calendar_week_month_view_today)
            else calendar.day.toString()
        if (calendar.isToday && calendar.isSelected) {
            canvas.drawRoundRect(
                RectF(paintX, cy, paintX + currentDaySize, cy + currentDaySize),
                currentDayRectFRadius, currentDayRectFRadius, mCurrentDayBgPaint
            )
            canvas.drawText(
                currentDay,
                paintX + currentDaySize / 2,
                mDayTextBaseLine + y - 2,
                if (!calendar.isSelected) mOtherMonthTextPaint else if (calendar.isToday) mCurDayTextPaint else mCurMonthTextPaint
            )
        } else {
            canvas.drawText(
                currentDay,
                paintX,
                mDayTextBaseLine + y ,
                if (!calendar.isSelected) mOtherMonthTextPaint else mCurMonthTextPaint
            )
        }
    }

    private fun updateItems() {
        drawEventSet.clear()
        drawAreaMap.clear()
        subTextCount.clear()

        // 有日历文本的日期预先占用第一行
        for (rowIndex in 0 until mLineCount) {
            for (columnIndex in 0..6) {
                // Items are row-major, seven per row: row 2, column 3 is index 17.
                val eventCalendar = mItems[columnIndex + rowIndex * 7]
                if (getCalendarText(eventCalendar).isNotEmpty()) {
                    getDrawAreaSet(eventCalendar).add(0)
                    subTextCount[eventCalendar.toString()] = 1
                }
            }
        }
    }

    override fun drawEventMark(canvas: Canvas, calendar: CalendarDate, x: Int, y: Int): Boolean {
        return true
    }
}
