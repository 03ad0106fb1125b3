/*
 * Drives the wheel pickers with synthetic touch drags and checks the value each listener reports
 * once the wheel settles. Each test builds a picker and sets its starting value. It lays the
 * picker out with layOut, because drag uses the wheel's width, height and itemHeight. It then
 * drags one WheelView, and drag idles the main looper so the snap finishes before the value is
 * read. Within a test the drags build on each other: the date test's month drag starts from the
 * day the first drag picked.
 */
package com.tencent.wemeet.sdk.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import org.robolectric.RuntimeEnvironment
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.DateTextUtil
import com.tencent.wemeet.sdk.widget.multiwheel.MultiWheelPicker
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventHourMinutePickerView
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventUnitDurationPickerView
import com.tencent.wemeet.sdk.widget.timepicker.DayWheelAdapter
import com.tencent.wemeet.sdk.widget.timepicker.MonthAdapter
import com.tencent.wemeet.sdk.widget.timepicker.PositionListener
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerLayout
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions
import com.tencent.wemeet.sdk.widget.wheel.adapter.TextAdapter
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar
import java.util.Date

/**
 * The wheel pickers report the value a finger dragged them to, once the wheel has snapped.
 */
@RunWith(RobolectricTestRunner::class)
class WheelPickersTest {
    /**
     * The application context; setUp passes it to AppGlobals.init before every test.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The adapters read their suffixes through AppGlobals, which the app's start sets.
        AppGlobals.init(context)
    }

    /**
     * Width is forced, while height is AT_MOST so each view takes its own height up to the limit;
     * layout then uses the measured size.
     */
    private fun layOut(view: View, width: Int = 1080, height: Int = 1200) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * A slow drag that moves the wheel by [rows] rows (positive: later items come up), then lets
     * the snap animation finish.
     */
    private fun WheelView.drag(rows: Int) {
        // The touch stays on the wheel's horizontal centre and starts at its vertical middle.
        val x = width / 2f
        val startY = height / 2f
        // Every event shares one downTime, while time moves forward with each event.
        val downTime = SystemClock.uptimeMillis()
        var time = downTime
        fun send(action: Int, y: Float) {
            val event = MotionEvent.obtain(downTime, time, action, x, y, 0)
            dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, startY)
        // The finger moves up by rows × itemHeight, so a negative rows value drags downward; with
        // itemHeight 100 and rows 2, a start at 600 ends at 400.
        val endY = startY - rows * itemHeight
        // Ten moves 100 ms apart, each covering a tenth of the distance.
        for (step in 1..10) {
            time += 100
            send(MotionEvent.ACTION_MOVE, startY + (endY - startY) * step / 10f)
        }
        // The finger rests before lifting, so no fling starts.
        time += 500
        // After the 500 ms rest, this move at the end point lands before the UP.
        send(MotionEvent.ACTION_MOVE, endY)
        send(MotionEvent.ACTION_UP, endY)
        // One second of looper time lets the snap animation run, and the listener fires before
        // this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun datePickerReportsTheDayScrolledTo() {
        var picked: Date? = null
        val options = WheelPickerOptions(context).apply {
            // Year, month and day wheels are all enabled, limited to 2020–2030 and starting on 10
            // March 2024.
            setEnabled(WheelPickerOptions.DateField.YEAR, true)
            setEnabled(WheelPickerOptions.DateField.MONTH, true)
            setEnabled(WheelPickerOptions.DateField.DAY, true)
            startDate.set(2020, Calendar.JANUARY, 1)
            endDate.set(2030, Calendar.DECEMBER, 31)
            date.set(2024, Calendar.MARCH, 10, 8, 0)
            dateListener = WheelPickerOptions.OnDateChangedListener { date, _ -> picked = date }
        }
        val layout = WheelPickerLayout.create(options)
        layOut(layout)

        // Five rows on the day wheel take 10 March to 15 March.
        layout.findViewById<WheelView>(R.id.wheelDay).drag(5)
        val day = Calendar.getInstance().apply { time = picked!! }
        assertEquals(listOf(2024, Calendar.MARCH, 15), listOf(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]))

        // One row on the month wheel moves to April and keeps the day at 15.
        layout.findViewById<WheelView>(R.id.wheelMonth).drag(1)
        day.time = picked!!
        assertEquals(listOf(2024, Calendar.APRIL, 15), listOf(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]))
    }

    @Test
    fun timePickerReportsTheHourAndMinuteScrolledTo() {
        val picker = CalendarEventHourMinutePickerView(context, Robolectric.buildAttributeSet().build())
        var picked: Pair<Int, Int>? = null
        picker.hourMinutePickerUIInterface = object : PositionListener {
            override fun onPositionChanged(hour: Int, minute: Int) {
                picked = hour to minute
            }
        }
        // The wheels start at 9:30; three rows on the minute wheel move 30 to 45, so each minute
        // row is 5 minutes here.
        picker.setTime(true, 9, 30, 5)
        layOut(picker)

        // Two rows take the hour from 9 to 11, and the minute stays 30.
        picker.findViewById<WheelView>(R.id.wheelHour).drag(2)
        assertEquals(11 to 30, picked)
        picker.findViewById<WheelView>(R.id.wheelMinute).drag(3)
        assertEquals(11 to 45, picked)
    }

    @Test
    fun lunarMonthAndDayWheelsShowTheLunarNamesScrolledTo() {
        // Both wheels are cyclic, which lets the day wheel wrap past its last item.
        val month = WheelView(context).apply { adapter = MonthAdapter(true); setCyclic(true) }
        val day = WheelView(context).apply { adapter = DayWheelAdapter(30, true); setCyclic(true) }
        val row = LinearLayout(context).apply {
            addView(month, LinearLayout.LayoutParams(0, 600, 1f))
            addView(day, LinearLayout.LayoutParams(0, 600, 1f))
        }
        layOut(row)
        var selectedMonth = -1
        // The listener receives the item index: two rows take index 0 to 2, which shows month name
        // 3.
        month.setOnItemSelectedListener { selectedMonth = it }
        // Index 29 is the thirtieth day, so one more row wraps to index 0, the first.
        day.currentItem = 29

        month.drag(2)
        assertEquals(2, selectedMonth)
        assertEquals(DateTextUtil.getLunarMonthName(3, false), month.adapter.getItem(month.currentItem))
        // The day wheel wraps from the thirtieth to the first.
        day.drag(1)
        assertEquals(DateTextUtil.toLunarDay(1), day.adapter.getItem(day.currentItem))
    }

    @Test
    fun reminderPickerReportsTheDurationAndUnitScrolledTo() {
        val picker = CalendarEventUnitDurationPickerView(context, null)
        var picked: Pair<Int, CalendarEventUnitDurationPickerView.DurationUnit>? = null
        picker.onDayWeekDurationChanged = { value, unit -> picked = value to unit }
        // The duration wheel starts at 2, so three rows take it to 5 in days.
        picker.setDayWeekSelection(2, 6, 4, CalendarEventUnitDurationPickerView.DurationUnit.Day)
        layOut(picker, height = 600)
        val wheels = picker.findViewById<LinearLayout>(R.id.wheelContainerLy)

        (wheels.getChildAt(0) as WheelView).drag(3)
        // One row on the unit wheel changes Day to Week and keeps the duration at 5.
        assertEquals(5 to CalendarEventUnitDurationPickerView.DurationUnit.Day, picked)
        (wheels.getChildAt(1) as WheelView).drag(1)
        assertEquals(5 to CalendarEventUnitDurationPickerView.DurationUnit.Week, picked)
    }

    @Test
    fun multiWheelPickerReportsEveryWheelPosition() {
        // Each text item carries its own index as its value.
        fun adapter(vararg texts: String) = TextAdapter(texts.mapIndexed { i, t -> TextAdapter.TextItem(t, i) })
        // Two wheels starting at positions 1 and 0.
        val picker = MultiWheelPicker(context, listOf(adapter("a", "b", "c"), adapter("x", "y", "z", "w")), listOf(1, 0))
        var picked: List<Int>? = null
        picker.setOnSelectedListener(object : MultiWheelPicker.OnSelectedListener {
            override fun onSelected(selectedIndexes: List<Int>) {
                picked = selectedIndexes.toList()
            }
        })
        layOut(picker)

        (picker.getChildAt(1) as WheelView).drag(2)
        // The list holds every wheel's position: the first is still 1, and the second moved from 0
        // to 2.
        assertEquals(listOf(1, 2), picked)
        // Not cyclic: a drag past the first item stops on it.
        (picker.getChildAt(0) as WheelView).drag(-3)
        // Dragging the first wheel back three rows from position 1 stops at 0.
        assertEquals(listOf(0, 2), picked)
    }
}
