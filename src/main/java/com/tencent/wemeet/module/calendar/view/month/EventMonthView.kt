/*
 * Draws one week row of a month calendar: day numbers with selection circles, lunar and tag
 * labels, weather icons, grid lines and coloured event bars stacked in a fixed number of lines
 * under each day. onDraw walks the days left to right and places each event on the first free line
 * of an occupancy grid, so a cross-day event covers several cells and later events fill the lines
 * below it. When the last line is reached, a "+N" label can be drawn in place of the event.
 * onTouchEvent tracks which day cell is under the finger, reports that cell's rectangle through
 * onTouchRectChange, and onLongClick passes the day to the delegate only if the finger never moved
 * to another day. The colour helpers set alpha and blend colours to follow the selection
 * animation.
 */
package com.tencent.wemeet.module.calendar.view.month

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.WeatherIconMapper
import com.tencent.wemeet.module.calendar.view.widget.calendar.AbsWeekView
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class EventMonthView(context: Context) : AbsWeekView(context), View.OnLongClickListener {
    /**
     * 触摸区域变化回调
     */
    var onTouchRectChange: ((RectF?) -> Unit)? = null
    /**
     * Day under the current touch, set by updateTouchState; null when no touch is active or the
     * touch falls outside the cells.
     */
    private var touchedDay: CalendarDate? = null
    /**
     * Becomes true once a touch moves onto a different day than the one first tracked, and
     * onLongClick then skips the callback; it goes back to false only when a touch starts while
     * touchedDay is null.
     */
    private var touchedDayChanged = false
    /**
     * Ids of cross-day events already drawn in this onDraw pass, so later columns of the row skip
     * them; cleared at the start of each pass.
     */
    private val addedEventIds = hashSetOf<String>()

    /**
     * Pixel values of common dp sizes, computed once when the view is built.
     */
    val dp4 = DensityUtil.dp(4f)
    val dp2 = DensityUtil.dp(2f)
    val dp5 = DensityUtil.dp(5f)
    val dp6 = DensityUtil.dp(6f)
    val dp10 = DensityUtil.dp(10f)
    val dp14 = DensityUtil.dp(14f)

    /**
     * Dash pattern of 2dp drawn, 2dp gap, used for the bar of tentative events.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(dp2, dp2), 0f)

    // 占位表，[列][行]，值为 0 代表空，值为 1 代表已被占用
    private var occupancyGrid: List<MutableList<Int>> = mutableListOf()
    /**
     * Columns in a row; updateTouchState also uses it for its vertical bound, as daysPerRow times
     * the item height.
     */
    private val daysPerRow = 7
    /**
     * Scratch rectangle reused for every event bar, so drawing allocates no RectF per event.
     */
    private val tmpRect = RectF()

    init {
        // Long presses reach onLongClick, which relies on the day tracked by onTouchEvent.
        setOnLongClickListener(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        addedEventIds.clear()
        // Lunar mode has one event line fewer because its rows start 15dp lower (see getRowTop).
        val lineCount = if (mDelegate.isLunarMode()) 4 else 5
        // A fresh grid on every pass: 7 columns by lineCount lines, all 0.
        occupancyGrid = List(daysPerRow) { MutableList(lineCount) { 0 } }
        mItems.forEachIndexed { iColumn, date ->
            val x = mItemWidth * iColumn + mDelegate.paddingHorizontal
            // A cross-day event is drawn once, spanning from its first column in the row. Later
            // columns skip it by id. Completed events are left out while the setting hides them.
            date.events.filterNot {
                addedEventIds.contains(it.eventId) || (it.isCompleted && !mDelegate.showCompleted)
            }.forEach { event ->
                // 当前事件横跨的列数
                val cols = calcSpanColumns(event, iColumn, mItems)

                // 计算当前的rowIndex(横向index)，返回-1表示该event不显示
                var rowIndex = -1
                for (row in 0 until lineCount) {
                    var available = true
                    var endCol = iColumn + cols
                    // 判断当前的事件是否超出了周边界
                    if (endCol > daysPerRow) {
                        endCol = daysPerRow - iColumn
                    }
                    for (col in iColumn until endCol) {
                        if (occupancyGrid[col][row] != 0) {
                            available = false
                            break
                        }
                    }
                    if (available) {
                        rowIndex = row
                        break
                    }
                }
                // Every line is taken across the covered columns, so the event is not drawn.
                if (rowIndex < 0) {
                    return@forEach
                }
                // The bar covers all spanned cells minus 4dp; for example, 3 columns of 100px with
                // dp4 = 8px give 292px. breakText counts the characters that fit in 2dp less, so
                // long titles are cut off, not wrapped.
                val textWidth = mItemWidth * cols - dp4
                val countList = floatArrayOf(0f)
                val measureCount = mEventTextPaint.breakText(event.text, 0, event.text.length, true, textWidth - dp2, countList)
                // rowIndex（横向index）到达最后一行，最后一个位置放+x
                if (rowIndex == lineCount - 1 && date.paddingStart > lineCount) {
                    // The label shows date.paddingStart minus the lines above the last one; for
                    // example, lineCount 5 and paddingStart 8 give "+4". The event itself is not
                    // drawn and no cell is marked, so later events can reach this line as well.
                    val extraText = "+${date.paddingStart - (lineCount - 1)}"

                    canvas.drawText(
                        extraText,
                        0,
                        mEventCountTextPaint.breakText(extraText, 0, extraText.length, true, mItemWidth - dp4, countList),
                        x + dp4,
                        (getTextBaselineY(rowIndex) + dp6),
                        mEventCountTextPaint
                    )
                    return@forEach
                }
                // Tentative events get a dashed rounded rectangle in the same place as the bar,
                // drawn before the fill.
                if (event.isTentative) {
                    if (event.isAllDay) {
                        mEventTextDashBgPaint.setColor(context.getColorCompat(R.color.G_1))
                    } else {
                        // withOpacity() with no argument forces full alpha.
                        mEventTextDashBgPaint.setColor(event.tagColor.withOpacity())
                    }
                    mEventTextDashBgPaint.pathEffect = dashEffect
                    // The bar starts 2dp inside the cell, is textWidth wide and is 14dp tall from
                    // the line top.
                    tmpRect.set(x + dp2, getRowTop(rowIndex), x + dp2 + textWidth, getRowTop(rowIndex) + dp14)
                    canvas.drawRoundRect(
                        tmpRect,
                        dp2,
                        dp2,
                        mEventTextDashBgPaint
                    )
                }

                // 会议文本背景
                if (event.isAllDay) {
                    mEventTextBgPaint.setColor(event.eventAllDayBg.withOpacity())
                } else {
                    // Timed events use their tag colour at alpha 51 of 255, about 20%, as a light
                    // fill.
                    mEventTextBgPaint.setColor(event.tagColor.withOpacity(51))
                }
                tmpRect.set(x + dp2, getRowTop(rowIndex), x + dp2 + textWidth, getRowTop(rowIndex) + dp14)
                canvas.drawRoundRect(
                    tmpRect,
                    dp2,
                    dp2,
                    mEventTextBgPaint
                )
                // 会议文本
                if (event.isAllDay) {
                    mEventTextPaint.setColor(context.getColorCompat(R.color.G_1))
                } else {
                    mEventTextPaint.setColor(event.eventColor.withOpacity())
                }
                canvas.drawText(event.text, 0, measureCount, x + dp4, getTextBaselineY(rowIndex) + dp6, mEventTextPaint)
                // 标记当前事件占用的格子
                var endCol = iColumn + cols
                // 判断当前的事件是否超出了周边界
                if (endCol > daysPerRow) {
                    endCol = daysPerRow - iColumn
                }
                // Marks the covered cells, so later events in this column or later columns pick a
                // lower line.
                for (col in iColumn until endCol) {
                    occupancyGrid[col][rowIndex] = 1
                }
                // Only cross-day events are remembered, since they are the ones listed again under
                // the days that follow.
                if (event.crossDay) {
                    addedEventIds.add(event.eventId)
                }
            }
        }
    }

    // 计算当前事件在视图中横跨的列数，对于跨天事件横跨的列数是由跨天情况决定的，反之补充为1即可
    private fun calcSpanColumns(event: CalendarDate.CalendarEvent, colIndex: Int, days: List<CalendarDate>): Int {
        // A single-day event fills only its own column.
        if (!event.crossDay) {
            return 1
        }
        // The loop variables are unused: every pass compares against the start of the row's last
        // day, so the first pass decides the result.
        days.forEachIndexed { index, date ->
            val currentDays = days[days.size - 1].toStartOfDayMillis()
            if (event.endTime > currentDays) {
                // The event ends after the last day begins, so it runs to the end of the row; for
                // example, 7 - 4 = 3 columns from column 4.
                return daysPerRow - colIndex
            } else if (event.endTime < currentDays) {
                var endIndex = 0
                for (i in 0 until daysPerRow) {
                    // Subtracting one second makes an end exactly at midnight count as the day
                    // before. Dates are compared as yyyy-MM-dd strings, so the time of day is
                    // ignored. This reads days[0..6], so days needs at least seven entries.
                    if (formatDate(event.endTime - 1000) == formatDate(days[i].toStartOfDayMillis())) {
                        endIndex = i
                        break
                    }
                }
                // For example, starting in column 2 and ending on column 4 gives 3. If no day
                // matches, endIndex stays 0.
                return endIndex - colIndex + 1
            }
        }
        // Reached only when endTime equals the start of the last day exactly, or when days is
        // empty.
        return -1
    }

    private fun formatDate(time: Long): String {
        // A new formatter is made on every call and uses the default time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return simpleDateFormat.format(time)
    }

    private fun getTextBaselineY(rowIndex: Int): Float {
        return if (mDelegate.isLunarMode()) {
            // Rows are 16.5dp apart, and the baseline sits 4.4dp below the row top. The extra
            // header row shifts both by 15dp. A negative rowIndex is returned unchanged.
            if (rowIndex < 0) rowIndex.toFloat() else DensityUtil.dp(53.4f) + DensityUtil.dp(16.5f) * rowIndex
        } else {
            if (rowIndex < 0) rowIndex.toFloat() else DensityUtil.dp(38.4f) + DensityUtil.dp(16.5f) * rowIndex
        }
    }

    private fun getRowTop(rowIndex: Int): Float {
        return if (mDelegate.isLunarMode()) {
            if (rowIndex < 0) rowIndex.toFloat() else DensityUtil.dp(49f) + DensityUtil.dp(16.5f) * rowIndex
        } else {
            if (rowIndex < 0) rowIndex.toFloat() else DensityUtil.dp(34f) + DensityUtil.dp(16.5f) * rowIndex
        }
    }

    /**
     * The background circle is drawn first, so the day number lies on top of it.
     */
    override fun drawItem(canvas: Canvas, calendar: CalendarDate, x: Int, drawSelected: Boolean) {
        onDrawSelectedBg(canvas, calendar, x, drawSelected)
        onDrawDayText(canvas, calendar, x, drawSelected)
    }

    override fun drawItemBadge(canvas: Canvas, calendar: CalendarDate, x: Int, drawSelected: Boolean) {
        onDrawWeatherIcon(canvas, calendar, x)
    }

    override fun drawItemLabel(canvas: Canvas, calendar: CalendarDate, x: Int, drawSelected: Boolean) {
        onDrawLunarText(canvas, calendar, x, drawSelected)
    }

    private fun onDrawSelectedBg(canvas: Canvas, calendar: CalendarDate, x: Int, selected: Boolean) {
        // x is the cell's left edge, so cx is the cell center. The circle's top sits at dp5 with a
        // 12.5dp radius.
        val cx = x + mItemWidth / 2f
        val cy = dp5
        if (selected) {
            // Selected: the radius grows with the selection progress and is full when no animation
            // is set.
            val animProgress = mSelectAnim?.getSelectedProgress(calendar) ?: 1f
            mSelectedBgRadius = DensityUtil.dp(12.5f)
            canvas.drawCircle(cx, cy + mSelectedBgRadius, mSelectedBgRadius * animProgress, mSelectedBgPaint)
        } else {
            // Unselected: alpha and radius both scale with the unselect progress; with no
            // animation the progress is 0, so nothing visible is drawn.
            val animProgress = mSelectAnim?.getUnselectedProgress(calendar) ?: 0f
            mUnSelectedBgPaint.alpha = (255 * animProgress).toInt()
            mUnSelectedBgRadius = DensityUtil.dp(12.5f)
            canvas.drawCircle(cx, cy + mUnSelectedBgRadius, mUnSelectedBgRadius * animProgress, mUnSelectedBgPaint)
        }
    }

    private fun onDrawLunarText(canvas: Canvas, calendar: CalendarDate, x: Int, selected: Boolean) {
        val cx = x + mItemWidth / 2f
        // 绘制农历
        val text = getItemText(calendar)
        if (text.isNotEmpty()) {
            // Lunar text is centred vertically on 37dp; adding half the text height minus the
            // descent turns that centre into a baseline.
            val textY = DensityUtil.dp(27f) + dp10
            val metrics = mLunarTextPaint.fontMetrics
            canvas.drawText(text, cx, textY + ((metrics.descent - metrics.ascent) / 2 - metrics.descent), mLunarTextPaint)
        }
        // 绘制文字标记
        calendar.tags.forEach { dayTag ->
            if (dayTag.type == CalendarDate.DayTag.TagKind.TEXT && isLunarEnabled()) {
                // Text tags are drawn only when lunar display is enabled, 19dp right of the cell
                // centre and centred on 10dp.
                val textX = cx + DensityUtil.dp(14f)
                val textY = dp5 + dp10 / 2
                val metrics = mHolidayWorkTextPaint.fontMetrics
                canvas.drawText(dayTag.text, textX + dp5, textY + ((metrics.descent - metrics.ascent) / 2 - metrics.descent), mHolidayWorkTextPaint)
            }
        }
    }

    private fun onDrawDayText(canvas: Canvas, calendar: CalendarDate, x: Int, selected: Boolean) {
        // On day 1 the month label replaces the number, unless that day is selected.
        val dayText = if (calendar.day != 1 || selected) {
            "${calendar.day}"
        } else {
            context.getString(R.string.calendar_week_month_view_month, "${calendar.month}")
        }
        val cx = x + mItemWidth / 2f
        val cy = DensityUtil.dp(18.5f)
        // 绘制阳历
        val metrics = mNormalTextPaint.fontMetrics
        val textY = cy + ((metrics.descent - metrics.ascent) / 2 - metrics.descent)
        if (selected) {
            // Enter progress is capped at 1 and blends the base colour (C_3 for today, G_7
            // otherwise) toward G_1; with no animation the text is G_1 at once.
            val animProgress = min(mSelectAnim?.getEnterProgress(calendar) ?: 1f, 1f)
            mNormalTextPaint.setColor(
                blendColor(
                    animProgress,
                    if (calendar.isToday) context.getColorCompat(R.color.C_3) else context.getColorCompat(R.color.G_7),
                    context.getColorCompat(R.color.G_1)
                )
            )
        } else {
            // Exit progress is floored at 0; with no animation the base colour is used.
            val animProgress = max(mSelectAnim?.getExitProgress(calendar) ?: 0f, 0f)
            mNormalTextPaint.setColor(
                blendColor(
                    animProgress,
                    if (calendar.isToday) context.getColorCompat(R.color.C_3) else context.getColorCompat(R.color.G_7),
                    context.getColorCompat(R.color.G_1)
                )
            )
        }
        // 每月一号绘制标记底色
        if (calendar.day == 1 && !selected) {
            // A 4dp-tall rounded bar, as wide as the label and centred on its baseline, drawn
            // before the text so it sits behind it.
            val radius = DensityUtil.dp(3f)
            val textWidth = mNormalTextPaint.measureText(dayText)
            canvas.drawRoundRect(
                cx - textWidth / 2,
                textY - DensityUtil.dp(4) / 2,
                cx + textWidth / 2,
                textY + DensityUtil.dp(4) / 2,
                radius,
                radius,
                mMonthFirstDayMarkPaint
            )
        }
        canvas.drawText(dayText, cx, textY, mNormalTextPaint)
    }


    private fun onDrawWeatherIcon(canvas: Canvas, calendar: CalendarDate, x: Int) {
        if (calendar.note.isNotEmpty()) {
            // Nothing is drawn when the note maps to no icon or the drawable fails to load.
            WeatherIconMapper.getIconResource(calendar.note)?.let { iconRes ->
                val d = ResourcesCompat.getDrawable(context.resources, iconRes, null)?.apply {
                    val size = DensityUtil.dp(12)
                    val left = x + dp2.toInt()
                    val top = (dp2).toInt()
                    // A 12dp square, 2dp in from the cell's left and top edges.
                    setBounds(left, top, left + size, top + size)
                }
                d?.draw(canvas)
            }

        }
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte; for example, 0x80FF0000.withOpacity(51)
     * gives 0x33FF0000.
     */
    private fun Int.withOpacity(alpha: Int = 255) = (this and 0x00FFFFFF) or (alpha shl 24)

    private fun blendColor(pro: Float, color1: Int, color2: Int): Int {
        val r1 = Color.red(color1)
        val g1 = Color.green(color1)
        val b1 = Color.blue(color1)
        val a1 = Color.alpha(color1)

        val r2 = Color.red(color2)
        val g2 = Color.green(color2)
        val b2 = Color.blue(color2)
        val a2 = Color.alpha(color2)

        // Linear per channel: pro 0 gives color1 and pro 1 gives color2. For example, red values 0
        // and 255 at pro 0.5 give 127 after truncation.
        return Color.argb(
            ((a1 + (a2 - a1) * pro).toInt()),
            ((r1 + (r2 - r1) * pro).toInt()),
            ((g1 + (g2 - g1) * pro).toInt()),
            ((b1 + (b2 - b1) * pro).toInt())
        )
    }

    /**
     * 绘制分割线
     *
     * @param canvas Canvas
     * @param i      起始位置x
     */
    override fun drawDivider(canvas: Canvas, i: Int) {
        // The vertical line at i is drawn only past the first column, so the row's left edge gets
        // none.
        if (i >= mItemWidth) {
            canvas.drawLine(i.toFloat(), 0f, i.toFloat(), mItemHeight.toFloat(), mGridLinePaint)
        }
        // Top border of the cell.
        canvas.drawLine(i.toFloat(), 0f, (i + mItemWidth).toFloat(), 0f, mGridLinePaint)
    }

    override fun onLongClick(v: View?): Boolean {
        QAPMActionInstrumentation.onLongClickEventEnter(v, this)
        // The callback fires only if the finger stayed on the day it first pressed; true is
        // returned in every case, so the long press counts as handled.
        if (!touchedDayChanged) {
            mDelegate.dateLongClickCallback?.invoke(touchedDay)
        }
        QAPMActionInstrumentation.onLongClickEventExit()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 多指触摸不处理
        if (event.pointerCount > 1) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                mX = event.x
                mY = event.y
                // Lifting the finger clears the touched day and sends a null rectangle.
                updateTouchState(false)
            }
            MotionEvent.ACTION_DOWN -> {
                mX = event.x
                mY = event.y
                isClick = true
                updateTouchState(true, mX, mY)
            }
            MotionEvent.ACTION_MOVE -> {
                if (isClick) {
                    // Once the vertical drift from the down point exceeds 50px, isClick stays
                    // false for the rest of the gesture.
                    isClick = abs(event.y - mY) <= 50
                }
                updateTouchState(true, event.x, event.y)
            }
            MotionEvent.ACTION_CANCEL -> {
                updateTouchState(false)
            }
        }
        // Super still receives the event, so the standard View click and long-click handling runs.
        return super.onTouchEvent(event)
    }

    /**
     * @param handle:
     * 传入true的时候，根据[x]和[y]找到对应的item，计算坐标并且触发[onTouchRectChange]回调；
     * 传入false 的时候，设置[touchedDay] = null,触发[onTouchRectChange] 回调重置视图。
     */
    private fun updateTouchState(handle: Boolean, x: Float = 0f, y: Float = 0f) {
        var date: CalendarDate? = null
        var rect: RectF? = null
        // Touch x measured from the left edge of the first cell.
        val relativeX = (x - mDelegate.paddingHorizontal)
        if (handle) {
            // 超出左、右边界
            if (relativeX < 0 || relativeX >= mItemWidth * 7) {
                touchedDay = date
                onTouchRectChange?.invoke(rect)
                return
            }
            // 超出上、下边界
            if (y < 0 || y >= daysPerRow * mItemHeight) {
                touchedDay = date
                onTouchRectChange?.invoke(rect)
                return
            }
            // For example, with 100px cells and 16px padding, x = 250 gives relativeX 234 and col
            // 2. The index is row-major with 7 cells per row, so row 1, col 3 gives 10.
            val row = (y / mItemHeight).toInt()
            val col = (relativeX / mItemWidth).toInt()
            val index = row * 7 + col
            if (index < 0 || index >= mItems.size) {
                val errorMsg = "monthView touch out of boundary index: $index, x: $x, y: $y, row: $row, col: $col" +
                    "itemWidth: $mItemWidth, lineCount: $daysPerRow, itemHeight: $mItemHeight"
                LogRouter.log(6, LogTag.getDefault().name, errorMsg, null, "WMCalendarEventMonthView.kt", "updateTouchState", 488)
                touchedDay = date
                onTouchRectChange?.invoke(rect)
                return
            }
            date = getItemAt(row, col)
            // A touch that starts with no tracked day clears the flag. Moving to a day whose
            // string form differs sets it, and it stays set until touchedDay becomes null again.
            if (touchedDay == null) touchedDayChanged = false
            else if (touchedDay.toString() != date.toString()) {
                touchedDayChanged = true
            }
            // The rectangle covers one whole cell, in view coordinates.
            val left = (col * mItemWidth) + mDelegate.paddingHorizontal
            val right = left + mItemWidth
            val top = row * mItemHeight
            val bottom = top + mItemHeight
            rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        }
        touchedDay = date
        onTouchRectChange?.invoke(rect)
    }

    /**
     * 获取指定位置的item
     * @param row :  from 0
     * @param col :  from 0
     * @return CalendarDate，调用时保证不越界
     */
    fun getItemAt(row: Int, col: Int) = mItems[(row * 7) + col]
}
