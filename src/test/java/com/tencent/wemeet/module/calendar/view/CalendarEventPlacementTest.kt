package com.tencent.wemeet.module.calendar.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.host.layOut
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.DayEventView
import com.tencent.wemeet.module.calendar.view.month.EventMonthView
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.module.calendar.view.widget.eventblock.CalendarNormalBlockView
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItemGroup
import com.tencent.wemeet.module.calendar.view.widget.weekview3day.CalendarWeekNormalView
import com.tencent.wemeet.module.calendar.view.widget.weekview3day.EventItemPage
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The Today views put the events the view model sends on the right day and hour: the day timeline
 * and the week (and 3-day) columns from the card layout of each event, overlapping events side by
 * side, and the month rows from the events of each date.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarEventPlacementTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** One timed card as the view model sends it: event data (540024) and card layout (540025). */
    private fun card(id: String, title: String, x: Double, y: Double, w: Double, h: Double): EventItem =
        EventItem.convertToEventItem(
            Variant.ofLongMap(
                540026L to false,
                540023L to 0,
                540029L to h,
                540030L to 1,
                540024L to mapOf("550033" to id, "550053" to title, "550038" to 2, "550039" to 0x3366CC),
                540025L to mapOf("540069" to x, "540070" to y, "540071" to w, "540074" to h)
            )
        )

    private fun layout(view: View, width: Int, height: Int) {
        layOut(view, width, height)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dayTimelinePlacesEventsOnTheirHoursAndOverlapsSideBySide() {
        val dayView = DayEventView(activity, null, 8.0)
        activity.setContentView(dayView)
        val midnight = card("e0", "Night", 0.0, 0.0, 1.0, 0.5)
        val standup = card("e1", "Standup", 0.0, 9.0, 1.0, 1.0)
        val review = card("e2", "Review", 0.0, 14.0, 0.5, 1.0)
        val lunch = card("e3", "Design", 0.5, 14.0, 0.5, 1.5)
        dayView.setEventList(listOf(midnight, standup, review, lunch))
        layout(dayView, 1080, 1920)

        val block = dayView.findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        assertTrue(block.width > 0)
        val hour = BlockViewUtils.getBlockHeight().toFloat()
        val top0 = block.getEventItemRect(midnight).top
        // 9:00 is nine hour blocks below midnight and one block tall (less the 2dp gap).
        val r9 = block.getEventItemRect(standup)
        assertEquals(top0 + 9 * hour, r9.top, 0.5f)
        assertEquals(block.timeToHeight(9.0).toFloat(), r9.top - top0, 0.5f)
        // The two 14:00 events share the hour and sit side by side, the first on the left half.
        val left = block.getEventItemRect(review)
        val right = block.getEventItemRect(lunch)
        assertEquals(top0 + 14 * hour, left.top, 0.5f)
        assertEquals(left.top, right.top, 0.5f)
        assertTrue(left.right <= right.left)
        assertTrue(left.left < block.width / 2f && right.left >= block.width / 2f - 1)
        assertTrue(right.bottom > left.bottom)
        dayView.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun weekColumnsTakeEachEventOnItsDay() {
        val week = CalendarWeekNormalView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(week)
        val page = EventItemPage().apply {
            isThisWeek = true
            // The whole part of coordinateX is the day of the week, the rest the place in its column.
            addEventItem(card("mon", "Monday 9:00", 1.0, 9.0, 1.0, 1.0))
            addEventItem(card("thu-a", "Thursday left", 3.0, 15.0, 0.5, 1.0))
            addEventItem(card("thu-b", "Thursday right", 3.5, 15.0, 0.5, 1.0))
        }
        week.loadCurrentPage(page)
        layout(week, 1080, 1920)

        val rv = week.findViewById<RecyclerView>(R.id.weekEventViewRv)
        @Suppress("UNCHECKED_CAST")
        val days = (rv.adapter as SimpleBindableAdapter<EventItemGroup>).data
        assertEquals(listOf("mon"), days[1].eventList.map { it.eventId })
        assertEquals(listOf("thu-a", "thu-b"), days[3].eventList.map { it.eventId })
        assertTrue((0..6).filter { it != 1 && it != 3 }.all { days[it].eventList.isEmpty() })
        // Inside Thursday's column the two 15:00 events are side by side.
        assertEquals(0.0, days[3].eventList[0].coordinateX, 1e-9)
        assertEquals(0.5, days[3].eventList[1].coordinateX, 1e-9)

        val thursday = rv.findViewHolderForAdapterPosition(3)!!.itemView
            .findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView)
        val a = thursday.getEventItemRect(days[3].eventList[0])
        val b = thursday.getEventItemRect(days[3].eventList[1])
        val midnight = thursday.getEventItemRect(EventItem(coordinateY = 0.0, coordinateWidth = 1.0, coordinateHeight = 1.0)).top
        assertEquals(midnight + thursday.timeToHeight(15.0), a.top, 0.5f)
        assertEquals(a.top, b.top, 0.5f)
        assertTrue(a.right <= b.left)
    }

    @Test
    fun monthRowPutsEventsOnTheirDates() {
        val delegate = CalendarView(activity, null).apply { weekStart = Calendar.SUNDAY }
        val row = EventMonthView(activity)
        row.setup(delegate)
        // The row of the week of Wednesday 15 May 2024 starts on Sunday 12 May.
        row.setup(CalendarDate().apply { year = 2024; month = 5; day = 15 })
        assertEquals((12..18).map { "202405$it" }, row.mItems.map { it.toString() })

        fun event(id: String, title: String) = CalendarDate.CalendarEvent(
            title, 0xFF3366CC.toInt(), 0xFF3366CC.toInt(), 0xFF3366CC.toInt(), 0L, 0L, id
        )
        delegate.setEvents(
            mapOf(
                "20240515" to CalendarDate().apply {
                    year = 2024; month = 5; day = 15
                    events.add(event("a", "Planning"))
                    events.add(event("b", "Retro"))
                },
                "20240517" to CalendarDate().apply {
                    year = 2024; month = 5; day = 17
                    events.add(event("c", "Release"))
                }
            )
        )
        row.refreshItems()
        assertEquals(listOf("a", "b"), row.mItems[3].events.map { it.eventId })
        assertEquals(listOf("c"), row.mItems[5].events.map { it.eventId })
        assertTrue(listOf(0, 1, 2, 4, 6).all { row.mItems[it].events.isEmpty() })

        activity.setContentView(row)
        layout(row, 1080, delegate.calendarHeight)
        row.draw(Canvas(Bitmap.createBitmap(1080, row.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }

    companion object {
        init {
            // the app loads its native libraries in its start; this test runs the views on their own
            System.loadLibrary("wemeet_base")
        }
    }
}
