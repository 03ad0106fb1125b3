/*
 * Draws one day's timeline: 25 hour labels with gridlines, then each visible event with
 * background, wrapped title, subtitle, optional join button and meeting icon, then a current-time
 * line when the day is today. setEventList filters and stores events; onDraw paints in a fixed
 * order, so events cover the grid and the current-time line covers events. getEventRect turns an
 * event's width ratios and hour-based start and duration into pixels, and handleClick reuses it
 * with getJoinButtonRect to route taps to mListener. Only setCurrentTime and setEventList trigger
 * a redraw; setTimeText and setIsToday take effect on the next draw.
 */
package com.tencent.wemeet.module.calendar.view.widget.dayview

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.calendar.CalendarUtil
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogManager
import java.util.concurrent.ConcurrentHashMap

@WemeetModule(name = "calendar")
class WMCalendarDayEventView : BaseDayEventView {

    /**
     * 时间标尺文本，为空时使用默认文本
     * */
    private var timeTexts: List<String>? = null

    /**
     * 当前时间（小时）
     * */
    private var currentTime: Double = 0.0

    /** 当前日是否时今天 */
    private var isToday: Boolean = false


    /**
     * Keyed by id, start and end joined as a string, so two items with the same joined key keep
     * only the last one stored.
     */
    private val eventMap = ConcurrentHashMap<String, EventItem>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * t is in hours from midnight, for example 13.5 puts the line halfway between the 13 and 14
     * gridlines.
     */
    fun setCurrentTime(t: Double) {
        currentTime = t
        invalidate()
    }

    /**
     * A null or empty list makes drawTimeLabels fall back to its generated default labels.
     */
    fun setTimeText(timeTextList: List<String>) {
        timeTexts = timeTextList
    }

    fun setIsToday(isToday: Boolean) {
        this.isToday = isToday
    }

    override fun onDraw(canvas: Canvas) {
        LogManager.logManager.d("WMCalendarDayEventView onDraw begin")
        // 绘制时间标尺
        drawTimeLabels(canvas)
        // 绘制时间水平线
        drawTimeLines(canvas)
        // 绘制事件
        drawEventItems(canvas)
        // 如果是今天，绘制当前时间线
        if (isToday) {
            drawCurrentTime(canvas)
        }
    }


    /**
     * 绘制时间标尺
     * */
    private fun drawTimeLabels(canvas: Canvas) {
        val timeTextsToDraw = mutableListOf<String>()
        // Default labels run 0 to 24, one per gridline; index 12 uses its own string, 0 to 11 and
        // 13 to 24 use two other formats.
        if (timeTexts == null || timeTexts!!.isEmpty()) {
            for (i in 0 until 25) {
                timeTextsToDraw.add(
                    run {
                        if (i < 12) context.getString(R.string.calendar_dayview_time_1, i)
                        else if (i == 12) context.getString(R.string.calendar_dayview_time_2, i)
                        else context.getString(R.string.calendar_dayview_time_3, i)
                    }
                )
            }

        } else {
            timeTextsToDraw.addAll(timeTexts!!)
        }
        // Label at index i is centred vertically on gridline i; custom lists are drawn as given,
        // so extra entries fall below the last gridline.
        timeTextsToDraw.forEachIndexed { index, text ->
            val fontMetrics = mTimePaint.fontMetrics
            // y坐标计算：一格开始的坐标（top + gap*index） + 中线偏移（bottom - top）/2 - bottom
            val y = (TimeGrid.top + TimeGrid.hourHeight * index + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom))
            canvas.drawText(
                text,
                MARGIN_LEFT_OF_TIME_TEXT.toFloat(),
                y,
                mTimePaint
            )
        }
    }

    /**
     * 绘制时间水平线
     * */
    private fun drawTimeLines(canvas: Canvas) {
        for (i in 0 until 25) {
            val left = MARGIN_LEFT_OF_TIME_LINE.toFloat()
            val right = width.toFloat()
            // Gridline i sits at top plus i hour heights, so 25 lines span hour 0 through hour 24
            // inclusive.
            val y = TimeGrid.top + TimeGrid.hourHeight * i
            canvas.drawLine(
                left, y.toFloat(), right, (y + DensityUtil.dp(1)).toFloat(), mTimeLinePaint
            )
        }
    }

    /**
     * 绘制当前时间线
     * */
    private fun drawCurrentTime(canvas: Canvas) {
        val left = MARGIN_LEFT_OF_TIME_LINE.toFloat()
        val right = width.toFloat()
        // Same scale as the gridlines, for example currentTime 9.25 lands a quarter of an hour
        // height below the 9 line.
        val y = TimeGrid.top + currentTime * TimeGrid.hourHeight
        canvas.drawLine(
            left, y.toFloat(), right, (y + DensityUtil.dp(1)).toFloat(), mCurrentTimePaint
        )

        // Decoded on every draw and recycled right after drawing it.
        val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_calendar_curtime)
        canvas.drawBitmap(
            icon,
            (MARGIN_LEFT_OF_TIME_LINE - DensityUtil.dp(9)).toFloat(),
            (y - CalendarUtil.dpToPx(context, 3.5f).toFloat()).toFloat(),
            mCurrentTimePaint
        )
        icon.recycle()
    }

    /**
     * 绘制事件列表
     * */
    private fun drawEventItems(canvas: Canvas) {
        LogManager.logManager.d("drawEventItems ${eventMap.size}")
        // Map iteration order decides paint order, so an overlapping event drawn later covers an
        // earlier one.
        eventMap.forEach { (_, eventItem) ->
            drawEvent(canvas, eventItem)
        }
    }

    /**
     * 绘制单个事件
     * */
    private fun drawEvent(canvas: Canvas, eventItem: EventItem) {
        // 事件块[0-1]区间比例，需要转到实际宽高
        val rect = getEventRect(eventItem)

        // 背景
        drawEventBackground(canvas, rect, eventItem)

        // 字体行高
        val lineHeightOfTitle = measureLineHeight(mEventTitlePaint)
        val lineHeightOfSubTitle = measureLineHeight(mEventSubTitlePaint)

        // 实际绘图X，Y的坐标
        var currX = rect.left
        // currY tracks the text baseline; each title line advances it before drawing, and the
        // subtitle is placed relative to its final value.
        var currY = rect.top

        val topAndBottomMargin = DensityUtil.dp(4) // 事件块内，上边距
        val titleSubtitleMargin = DensityUtil.dp(4) // 事件块内，会议文字的分离间距
        val leftRightPadding = DensityUtil.dp(12) // 文字左右边距
        val widthOfMeetingIcon = DensityUtil.dp(7) // 文字与图标的间距
        val widthOfJoinButton = DensityUtil.dp(62) // 参会按钮宽度
        val widthOfInlineMeetingIcon = DensityUtil.dp(22) // 行内会议图标宽度

        // 事件标题
        var eventTitleToDraw = ""
        var titleLineCount = 0
        if (eventItem.title.isNotEmpty()) {
            mEventTitlePaint.alpha = eventItem.titleAlpha
            currX = rect.left + leftRightPadding // x坐标左对齐
            // Events of at least one hour start text below a top margin; shorter ones start
            // counting from rect.top itself.
            if (eventItem.duration >= 1.0) {
                currY = rect.top + topAndBottomMargin // 有副标题，上对齐
            }
            // Available text width shrinks further below for the join button and the inline
            // meeting icon, which share the title row.
            var maxWidth = rect.right - rect.left - leftRightPadding.toFloat() - widthOfMeetingIcon
            var maxHeight = rect.bottom - rect.top
            if (eventItem.duration >= 1.0) {
                // Events of one hour or more reserve room for the subtitle line and the margins
                // around it.
                maxHeight -= lineHeightOfSubTitle + 2 * titleSubtitleMargin
            } // 有副标题，内容高度要减去副标题的行高
            if (hasJoinButton(eventItem)) {
                maxWidth -= widthOfJoinButton
            } // 有参会按钮，需要减去参会按钮的区域
            if (hasInlineMeetingIcon(eventItem)) {
                maxWidth -= widthOfInlineMeetingIcon
            }

            // Number of whole title lines that fit. For example, maxHeight 50 and line height 18
            // give 2 lines. Zero means no title is drawn and titleLineCount stays 0.
            var lines = (maxHeight / lineHeightOfTitle).toInt()
            // Each pass takes what the previous line left in remaining and draws the next piece;
            // the loop ends when ellipsize marks the last piece or no line slots remain.
            var ellipsizedText = EllipsizedText()
            ellipsizedText.remaining = eventItem.title
            while (lines-- > 0) {
                titleLineCount++
                currY += lineHeightOfTitle
                ellipsizedText = ellipsize(maxWidth, ellipsizedText.remaining, mEventTitlePaint)
                // After the loop this holds the last drawn title line, whose measured width later
                // positions the inline meeting icon.
                eventTitleToDraw = ellipsizedText.text
                canvas.drawText(eventTitleToDraw, currX, currY, mEventTitlePaint)
                if (ellipsizedText.isLast) break
            }
        }

        // 事件副标题
        var eventSubTitleToDraw = ""
        if (eventItem.subtitle.isNotEmpty()) {
            currX = rect.left + leftRightPadding // x坐标左对齐
            // Subtitle baseline is one subtitle line plus a margin below the final title baseline,
            // or below the starting currY when there is no title.
            val subTitleY = lineHeightOfSubTitle + currY + titleSubtitleMargin
            eventSubTitleToDraw = when {
                // Columns narrower than a tenth of the event width get an empty subtitle, though
                // drawText still runs.
                eventItem.widthRatio < 0.1 -> {
                    ""
                }
                else -> {
                    var maxWidth =
                        rect.right - rect.left - leftRightPadding.toFloat() - widthOfMeetingIcon
                    if (hasJoinButton(eventItem)) {
                        maxWidth -= widthOfJoinButton
                    }
                    if (hasSubtitleMeetingIcon(eventItem)) {
                        maxWidth -= widthOfInlineMeetingIcon
                    }

                    ellipsize(
                        maxWidth,
                        eventItem.subtitle,
                        mEventSubTitlePaint
                    ).text
                }
            }
            mEventSubTitlePaint.alpha = eventItem.subtitleAlpha
            canvas.drawText(eventSubTitleToDraw, currX, subTitleY, mEventSubTitlePaint)
        }

        // 参会按钮
        if (hasJoinButton(eventItem)) {
            LogManager.logManager.d("drawEventButton")
            // Bitmap goes 62dp left of the button rect's right edge and 4dp below its top; the
            // label starts 37dp from the right with its baseline 18dp down.
            val joinButtonRect = getJoinButtonRect(rect)
            val buttonIcon =
                BitmapFactory.decodeResource(resources, R.drawable.ic_calendar_event_dayview_meeting_btn)

            canvas.drawBitmap(
                buttonIcon,
                joinButtonRect.right - widthOfJoinButton,
                joinButtonRect.top + topAndBottomMargin.toFloat(),
                mJoinMeetingButtonPaint
            )
            buttonIcon.recycle()

            canvas.drawText(
                eventItem.joinButton.text,
                joinButtonRect.right - DensityUtil.dp(37).toFloat(),
                (joinButtonRect.top + DensityUtil.dp(18)).toFloat(),
                mJoinMeetingButtonTextPaint
            )
        }

        // 会议的图标 行内会议
        if (hasInlineMeetingIcon(eventItem)) {
            val meetingIcon =
                BitmapFactory.decodeResource(resources, R.drawable.ic_calendar_event_dayview_meeting)
            val titleTextWidth = mEventTitlePaint.measureText(eventTitleToDraw)
            val iconX = rect.left + titleTextWidth + leftRightPadding + widthOfMeetingIcon
            // With exactly two title lines the icon drops one title line height to sit beside the
            // second line; otherwise it aligns with the first.
            val iconY = if (titleLineCount == 2) {
                rect.top + topAndBottomMargin + lineHeightOfTitle
            } else {
                rect.top + topAndBottomMargin.toFloat()
            }
            mMeetingIconPaint.alpha = eventItem.iconAlpha
            canvas.drawBitmap(
                meetingIcon, iconX, iconY, mMeetingIconPaint
            )
            meetingIcon.recycle()

        } else if (hasSubtitleMeetingIcon(eventItem)) { // 会议的图标 行尾会议
            val meetingIcon =
                BitmapFactory.decodeResource(resources, R.drawable.ic_calendar_event_dayview_meeting)
            // Icon follows the drawn subtitle's width, 6dp below the current baseline.
            val subTextWidth = mEventSubTitlePaint.measureText(eventSubTitleToDraw)
            val iconX = rect.left + subTextWidth + leftRightPadding + widthOfMeetingIcon
            val iconY = currY + DensityUtil.dp(6)
            mMeetingIconPaint.alpha = eventItem.iconAlpha
            canvas.drawBitmap(meetingIcon, iconX, iconY, mMeetingIconPaint)
            meetingIcon.recycle()
        }
    }

    /**
     * 是否有固定按钮
     */
    private fun hasJoinButton(eventItem: EventItem) =
        eventItem.joinButton.text.isNotEmpty() && eventItem.widthRatio == 1.0 && eventItem.duration >= 1

    /**
     * 是否有行内会议
     */
    private fun hasInlineMeetingIcon(eventItem: EventItem) =
        eventItem.hasMeetingIcon && !hasJoinButton(eventItem) && eventItem.duration < 1

    /**
     * 是否有副标题会议
     */
    private fun hasSubtitleMeetingIcon(eventItem: EventItem) =
        eventItem.hasMeetingIcon &&
                eventItem.joinButton.text.isEmpty() &&
                eventItem.widthRatio >= 0.5

    /**
     * 时间点转Y坐标
     * */
    internal fun toPixelY(timestamp: Double): Int {
        // No TimeGrid.top offset is added; for example 2.5 hours with hourHeight 60 gives 150,
        // truncated to an Int.
        return (timestamp * TimeGrid.hourHeight).toInt()
    }

    /**
     * 获取参会按钮区域
     */
    protected fun getJoinButtonRect(rectF: RectF): RectF {
        // Button is 67dp wide, 7dp in from the event's right edge, 15dp below its top and 13dp
        // above its bottom, with edges truncated to whole pixels.
        val rightMargin = DensityUtil.dp(7)
        val right = rectF.right - rightMargin
        val buttonWidth = DensityUtil.dp(67)
        val left = right - buttonWidth

        val topMargin = DensityUtil.dp(15)
        val top = rectF.top + topMargin

        val bottomMargin = DensityUtil.dp(13)
        val bottom = rectF.bottom - bottomMargin
        return RectF(
            Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        )

    }

    /**
     * 获取Event实际区间
     * */
    fun getEventRect(eventItem: EventItem): RectF {
        // 实际宽度
        val eventWidth = width.toDouble() - MARGIN_LEFT_OF_EVENT - MARGIN_RIGHT_OF_EVENT
        // 实际左
        val left = MARGIN_LEFT_OF_EVENT + eventItem.leftRatio * eventWidth
        // 实际右
        var right = left + eventItem.widthRatio * eventWidth
        // 不占满整行时，右侧留4dp间隔
        if (right != left + eventWidth) {
            // Right equals left plus the full width only when widthRatio is 1.0, so any narrower
            // column, such as 0.5, loses 4dp on its right.
            right -= DensityUtil.dp(4)
        }
        // 顶部，底部坐标
        val top = TimeGrid.top + eventItem.startHour * TimeGrid.hourHeight
        // Up to one hour the height scales HEIGHT_OF_EVENT, not hourHeight.
        var bottom = top + eventItem.duration * HEIGHT_OF_EVENT
        // A 0.75 duration gets 4dp extra; durations over one hour switch to hourHeight minus 4dp,
        // for example 2 hours gives top plus 2 hour heights minus 4dp.
        if (eventItem.duration == 0.75) {
            bottom += DensityUtil.dp(4)
        } else if (eventItem.duration > 1) {
            bottom = top + eventItem.duration * TimeGrid.hourHeight - DensityUtil.dp(4)
        }
        // Passing through Rect truncates every edge to whole pixels.
        return RectF(Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt()))
    }

    /**
     * 更新事件列表
     */
    fun setEventList(eventList: List<EventItem>) {
        val eventItemList = mutableListOf<EventItem>()
        eventList.forEach {
            // Hidden items are dropped before the comparison, so hiding or showing an event counts
            // as a change.
            if (!it.isHidden) eventItemList.add(it)
        }

        // When hasSameEvents reports a match, the map is left untouched and no redraw is
        // requested.
        if (hasSameEvents(eventItemList, eventMap)) {
            LogManager.logManager.d("WMCalendarDayEventView setEventList repeat ${eventItemList.size}")
            return
        }
        eventMap.clear()
        eventItemList.forEach {
            eventMap[it.id + it.start + it.end] = it
        }
        invalidate()
        LogManager.logManager.d("WMCalendarDayEventView setEventList ${eventMap.size}")
    }

    /**
     * Edges are inclusive; the first event in map order containing the point wins and the return
     * stops the search, so overlapping events never both fire.
     */
    override fun handleClick(x: Float, y: Float) {
        eventMap.forEach {
            val rect = getEventRect(it.value)
            LogManager.logManager.d(
                "handleClick left ${rect.left} right ${rect.right} top ${rect.top} bottom ${rect.bottom}"
            )

            if (x in rect.left..rect.right && y in rect.top..rect.bottom) {
                LogManager.logManager.d("handleClick ${it.value.title}")
                // 参会按钮检查
                if (hasJoinButton(it.value)) {
                    val joinButtonRect = getJoinButtonRect(rect)
                    // Only full-width events of at least an hour with button text are checked; a
                    // tap inside the button rect goes to onJoinButtonClick, elsewhere in the event
                    // to onEventClick.
                    if (x in joinButtonRect.left..joinButtonRect.right && y in joinButtonRect.top..joinButtonRect.bottom) {
                        mListener?.onJoinButtonClick(it.value)
                    } else {
                        // 点击了条目
                        mListener?.onEventClick(it.value)
                    }
                } else {
                    // 点击了条目
                    mListener?.onEventClick(it.value)
                }
                return
            }
        }
    }
}
