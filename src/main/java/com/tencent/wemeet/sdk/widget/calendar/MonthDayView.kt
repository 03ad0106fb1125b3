/*
 * Draws a compact month grid of centered day numbers, a filled circle behind the selected day,
 * centered lunar text and holiday tag text, with no event bars. The lunar and day-number paints
 * are shared by every cell, so drawCellBackground and drawDayText set their color, and for the
 * lunar paint its size, again before each draw. Offsets for the circle, tag text and lunar text
 * depend on whether the grid has 5 rows.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.graphics.TypefaceCompat
import com.tencent.android.tpush.inappmessage.SizeUtil
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.display.DensityUtil

class MonthDayView(context: Context) : AbstractMonthView(context) {

    var selectedPaint = Paint()
    var selectedTextPaint = Paint()
    val typeface: Typeface? = TypefaceCompat.createFromResourcesFontFile(context, resources, R.font.din_medium, "", 0)

    init {
        selectedPaint.isAntiAlias = true
        selectedPaint.style = Paint.Style.FILL
        selectedPaint.strokeWidth = 2f
        selectedPaint.color = 0xFFF66454.toInt()
        selectedTextPaint.isAntiAlias = true
        selectedTextPaint.style = Paint.Style.FILL
        selectedTextPaint.textAlign = Paint.Align.LEFT
        selectedTextPaint.color = 0xFFF66454.toInt()
        selectedTextPaint.textSize = CalendarHelper.sp2px(context, 15f)
        selectedTextPaint.typeface = typeface
        mLunarTextPaint.textSize = DensityUtil.dpToPx(10f)
        mHolidayWorkTextPaint.textSize = DensityUtil.dpToPx(9f)
        mHolidayWorkTextPaint.color = context.getColorCompat(R.color.C_3)
    }

    override fun drawSelectionBg(canvas: Canvas, calendar: CalendarDate, x: Int, y: Int) {
        val cx: Float = x + mItemWidth / 2f
        val radius: Float = DensityUtil.dpToPx(16f)
        // The 16dp circle is centered in the cell width, 32dp below the cell top minus 5dp in a
        // 5-row grid or 6dp otherwise; for 5 rows its center is y + 27dp.
        val cy = y.toFloat() + radius * 2 - DensityUtil.dpToPx(if (mLineCount == 5) 5f else 6f)
        canvas.drawCircle(cx, cy, radius, selectedPaint)
    }

    override fun drawCellBackground(canvas: Canvas, calendar: CalendarDate, x: Int, y: Int) {
        var cx: Float = x.toFloat()
        cx += (mItemWidth / 2f)
        // Holiday tag text starts right of the cell center by 16dp for 5 rows or 19dp otherwise,
        // plus SizeUtil.dp5.
        val holidayWorkCx: Float = if (mLineCount == 5) cx + DensityUtil.dpToPx(16f) + SizeUtil.dp5 else cx + DensityUtil.dpToPx(19f) + SizeUtil.dp5
        val cy = y + mHolidayWorkBgRadius + mHolidayWorkBgMargins + DensityUtil.dpToPx(3.2f)
        val fontMetrics = mHolidayWorkTextPaint.fontMetrics
        val baseline = cy - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2
        // 选中时造型特殊化
        // 时间选中时样式
        if (mDelegate.selectedDate?.year == calendar.year && mDelegate.selectedDate?.month == calendar.month && mDelegate.selectedDate?.day == calendar.day) {
            mLunarTextPaint.color = context.getColorCompat(R.color.G_1)
            mLunarTextPaint.textSize = DensityUtil.dpToPx(8f)
        } else {
            mLunarTextPaint.color = context.getColorCompat(R.color.G_5)
            mLunarTextPaint.textSize = DensityUtil.dpToPx(10f)
        }
        calendar.tags.forEach {
            if (isHolidayMode() && it.type == CalendarDate.DayTag.TagKind.TEXT) {
                canvas.drawText(it.text, holidayWorkCx, baseline, mHolidayWorkTextPaint)
            }
        }
        val text = getCalendarText(calendar)
        if (text.isNotEmpty()) {
            // The text is centered by subtracting half its measured width; its baseline moves 4dp
            // down in 5-row grids and 1dp up otherwise.
            canvas.drawText(
                text,
                cx - mLunarTextPaint.measureText(text) / 2,
                if (mLineCount == 5) mLunarTextBaseLine + y + DensityUtil.dpToPx(4f) else mLunarTextBaseLine + y - DensityUtil.dpToPx(1f),
                mLunarTextPaint
            )
        }
    }

    override fun drawDayText(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        y: Int,
        selected: Boolean
    ) {
        val cx: Float = x + mItemWidth / 2f
        if (selected) {
            mCurDayTextPaint.color = context.getColorCompat(R.color.G_1)
        } else {
            mCurDayTextPaint.color = context.getColorCompat(R.color.G_7)
        }
        mCurDayTextPaint.textAlign = Paint.Align.CENTER
        // The number is centered both ways: center alignment handles x, centerTextBaseline handles
        // y.
        val cy = centerTextBaseline(y + mItemHeight.toFloat() / 2, mCurDayTextPaint)
        canvas.drawText(calendar.day.toString(), cx, cy, mCurDayTextPaint)
    }

    // 计算绘制文本时的 baseline
    private fun centerTextBaseline(center: Float, paint: Paint): Float {
        // Example: center 50, ascent -20, descent 5 and leading 0 give 50 + 25 / 2 - 5 = 57.5.
        return center + (paint.fontMetrics.descent - paint.fontMetrics.ascent + paint.fontMetrics.leading) / 2 - paint.fontMetrics.descent
    }


    override fun drawEventLines(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        y: Int,
        row: Int,
        column: Int
    ) {
    }

    override fun drawEventMark(canvas: Canvas, calendar: CalendarDate, x: Int, y: Int): Boolean {
        return true
    }
}
