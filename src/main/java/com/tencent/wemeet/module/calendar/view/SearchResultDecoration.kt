/*
 * Indents and labels the day rows of a RecyclerView whose adapter positions index straight into
 * items, so that list must stay in step with the adapter's contents. getItemOffsets reserves a
 * left inset of dateColumnWidth for every day row. onDraw then paints into that inset, beside the
 * child, but only for the row that begins a day. Both methods rely on isDayRow, so a label is only
 * drawn on a row that has the space for it.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.util.DensityUtil

/**
 * Date column of the event lists: day rows (events, meetings, holidays, "no plan" and weather
 * rows) are indented, and the first row of each day gets its day of month and weekday drawn in
 * the indent. In the search results, which have no week headers, the month is drawn too.
 */
class SearchResultDecoration(
    private val context: Context,
    private val items: List<CalendarEventView.EventItem>,
    private val isSearch: Boolean = false
) : RecyclerView.ItemDecoration() {

    private val dateColumnWidth = DensityUtil.dp2px(56)
    private val dayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = DensityUtil.dp2px(20).toFloat()
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }
    private val weekPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = DensityUtil.dp2px(11).toFloat()
        textAlign = Paint.Align.CENTER
    }

    private fun isDayRow(item: CalendarEventView.EventItem) =
        item.isNormalEvent || item.isMeetingEvent || item.isSystemSchedule || item.isHoliday ||
            item.isNoPlan || item.isWeather

    /**
     * A row starts a new day when it is the first row, follows a non-day row such as a header, or
     * differs from the row above in year, month or day; for two events on the same date, only the
     * upper one gets the label.
     */
    private fun isFirstOfDay(position: Int): Boolean {
        if (position == 0) return true
        val item = items[position]
        val prev = items[position - 1]
        return !isDayRow(prev) || prev.year != item.year || prev.month != item.month || prev.day != item.day
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed can report NO_POSITION (-1); the indices check gives it no inset
        // instead of indexing out of range.
        if (position in items.indices && isDayRow(items[position])) {
            outRect.set(dateColumnWidth, 0, 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in items.indices) continue
            val item = items[position]
            if (!isDayRow(item) || !isFirstOfDay(position)) continue
            // Today's colour is used only when it is not transparent; otherwise today falls
            // through to black, and past days are grey.
            val color = when {
                item.isToday && item.todayTextColor != Color.TRANSPARENT -> item.todayTextColor
                item.isBeforeToday -> GREY
                else -> BLACK
            }
            dayPaint.color = color
            weekPaint.color = color
            // The paints are centre-aligned, so x is the middle of the inset: a child whose left
            // edge is at 56dp is labelled at 28dp.
            val x = child.left - dateColumnWidth / 2f
            val dayBaseline = child.top + DensityUtil.dp2px(28).toFloat()
            c.drawText(item.day.toString(), x, dayBaseline, dayPaint)
            // trim removes the trailing space when dayOfWeek is empty.
            val week = if (isSearch) "${item.month}/${item.day} ${item.dayOfWeek}".trim() else item.dayOfWeek
            c.drawText(week, x, dayBaseline + DensityUtil.dp2px(16), weekPaint)
        }
    }

    companion object {
        private val BLACK = Color.parseColor("#0F1115")
        private val GREY = Color.parseColor("#8F959E")
    }
}
