/*
 * Builds a WMCalendarMonthEventView in a Robolectric activity, sets Monday as the week start and
 * scrolls to 15 May 2024. It then checks the May page's cell grid, the week bar, and the selection
 * after a simulated tap. The page is found in the pager by a tag equal to its month index, counted
 * from the delegate's minimum year and month. The tap's coordinates come from the page's forced
 * 700×600 size and the delegate's paddings, so measure and layout must run before the touch
 * events.
 */
package com.tencent.wemeet.sdk.widget

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import com.tencent.wemeet.sdk.widget.calendar.MonthViewBase
import com.tencent.wemeet.sdk.widget.calendar.WMCalendarMonthEventView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The month widget lays a month out from the chosen first weekday and marks the selected day.
 */
@RunWith(RobolectricTestRunner::class)
class MonthCalendarWidgetTest {

    @Test
    fun monthStartsOnTheWeekStartAndMarksTheSelectedDay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.month_view_type, "event").build()
        val view = WMCalendarMonthEventView(activity, attrs)
        activity.setContentView(view)
        // Set only by onDateSelected; onDateClick does nothing, so the final check relies on the
        // tap reaching the select path.
        var selected: CalendarDate? = null
        view.setOnCalendarSelectListener(object : CalendarView.OnDateSelectListener {
            override fun onDateSelected(date: CalendarDate, isManual: Boolean) {
                selected = date
            }

            override fun onDateClick(date: CalendarDate) {}
        })

        // The week start is set before scrolling, so the page is built with Monday first; idling
        // the main looper then runs the work the scroll posted.
        view.setWeekStart(Calendar.MONDAY)
        view.scrollToCalendar(2024, 5, 15)
        shadowOf(Looper.getMainLooper()).idle()

        // The page of May: 1 May 2024 is a Wednesday, so with Monday first the grid opens on Monday 29 April.
        val page = view.findViewById<android.view.ViewGroup>(R.id.monthPager).findViewWithTag<MonthViewBase>(
            (2024 - view.mDelegate.minYear) * 12 + 5 - view.mDelegate.minMonth
        )
        // Cells run row by row, seven per row: 29 April is index 0 and 1 May is index 2, because
        // the Monday grid shows Monday 29 and Tuesday 30 April first.
        val items = page.mItems
        assertEquals("20240429", items[0].toString())
        assertEquals("20240501", items[2].toString())
        assertTrue(items[2].isSelected)
        for (row in 0 until 6) {
            val first = items[row * 7]
            // clear() drops the current time, and month − 1 converts CalendarDate's 1-based month
            // to Calendar's 0-based one.
            val c = Calendar.getInstance().apply { clear(); set(first.year, first.month - 1, first.day) }
            assertEquals(Calendar.MONDAY, c[Calendar.DAY_OF_WEEK])
        }
        val weekBar = view.findViewById<android.view.ViewGroup>(R.id.weekBar)
        assertEquals(activity.getString(R.string.week_monday), (weekBar.getChildAt(0) as TextView).text)

        // The page marks 15 May as the selected cell.
        assertEquals("20240515", page.mItems[page.mCurrentItem].toString())

        // A tap on 20 May selects it.
        val index = items.indexOfFirst { it.toString() == "20240520" }
        page.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY)
        )
        page.layout(0, 0, 700, 600)
        page.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(700, 600, android.graphics.Bitmap.Config.ARGB_8888)))
        // Column width: 700 minus paddingHorizontal and paddingVertical, split over seven columns.
        val cellWidth = (700 - view.mDelegate.paddingHorizontal - view.mDelegate.paddingVertical) / 7f
        // Rows are taken as 120 px tall (600 / 5).
        val cellHeight = 600f / 5
        // For 20 May the index is 21, so the column is 21 % 7 = 0 and the row is 21 / 7 = 3,
        // giving y = 120 × 3.5 = 420 and x = the centre of the first column after the left
        // padding.
        val x = view.mDelegate.paddingHorizontal + cellWidth * (index % 7 + 0.5f)
        val y = cellHeight * (index / 7 + 0.5f)
        // DOWN and UP fall 50 ms apart at the same point, which makes a tap with no movement.
        val down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0)
        val up = android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0)
        page.dispatchTouchEvent(down)
        page.dispatchTouchEvent(up)
        shadowOf(Looper.getMainLooper()).idle()
        // The tap updates both the listener's date and the page's current item.
        assertEquals("20240520", selected.toString())
        assertEquals("20240520", page.mItems[page.mCurrentItem].toString())
    }
}
