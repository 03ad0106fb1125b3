package com.tencent.wemeet.module.calendar.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.CalendarTabActivity
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.dragAtPlace
import com.tencent.calendar.host.sent
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.tapRow
import com.tencent.calendar.host.find
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.viewModel
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.modules.CalendarModuleRuntime
import com.tencent.wemeet.module.calendar.view.day.daylist.CalendarDayEventView
import com.tencent.wemeet.module.calendar.view.day.daylist.WMCalendarDayEventListView
import com.tencent.wemeet.module.calendar.view.day.daylist.WMCalendarDayEventListViewPager
import com.tencent.wemeet.module.calendar.view.month.CalendarMonthEventView
import com.tencent.wemeet.module.calendar.view.month.EventMonthView
import com.tencent.wemeet.module.calendar.view.month.WMVerticalEventCalendarView
import com.tencent.wemeet.module.calendar.view.widget.calendar.BaseCalendarView
import com.tencent.wemeet.module.calendar.view.widget.calendar.vertical.WMVerticalCalendarView
import com.tencent.wemeet.module.calendar.view.widget.monthview.CalendarMonthViewEventListView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.star.StarPopView
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/**
 * The Today tab, laid out by its window at a phone's size: at start the bar above the day list
 * folds and unfolds the calendar and the day-view icon takes a tap; two quick taps on the mask of
 * the view-mode guide tip close it with one report; the data-expired dialog shows the screen's mask
 * until it is closed; the day strip opens on the
 * week of today, shows the dates the core sends and sends the day tapped; the day list's rows send
 * their taps; the month/year picker opens on the title's year and month (at the wheels' centre, on a
 * wider window too) down to the tab screen's mask, sends the month its wheel is dragged to and closes
 * at a tap on the calendar below. The day list shows the days the view model sends and a swipe moves to
 * the next day, the day's weather shows above its events, the month grid opens on the week of
 * today, shows the events of its dates (a done to-do only while the setting shows completed ones)
 * and a tap on a date sends it; the month view's day sheet keeps the day in its title and lists the
 * day's events, each row scrolled in with its own pin and no check box of another row; the weather
 * page shows the weather it is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class HomeTabTest {

    @Test
    fun todayTabSwitchesDaysAndShowsMonthEventsWeatherAndTheDaySheet() {
        val home = AppHost().start(AppHost.launcher).front as CalendarTabActivity
        val root = home.window.decorView
        theFoldBarAndTheDayViewIconWorkAtStart(root)
        twoQuickTapsOnTheGuideTipsMaskCloseItOnce(root)
        theMaskShowsUnderTheExpiredDialogUntilItCloses(root)
        stripOpensOnToday(root)
        aTapOnADayOfTheStripSendsIt(root)
        aFarDateFromTheCoreSendsOneMonthChange(root)
        dayListRowsSendTheirActions(root)
        thePickerOpensOnTheTitlesYearAndMonth(root)
        theMonthDraggedToGoesToTheCoreAndATapBelowClosesThePicker(root)
        onAWiderWindowThePickerCentresTheTitlesMonth(root)

        // day list: today's events (page 0) and tomorrow's (page 2)
        val dayList = root.find<CalendarDayEventView>()
        val dayVm = dayList.viewModel()
        NativeCoreStub.emitProp(dayVm, 530009, map(530019L to 0, 530017L to 0, 530018L to listOf(event("e1", "Standup"))))
        NativeCoreStub.emitProp(dayVm, 530009, map(530019L to 0, 530017L to 2, 530018L to listOf(event("e2", "Retro"))))
        // the weather of yesterday, today and tomorrow, above each day's events
        NativeCoreStub.emitProp(root.find<CalendarDayViewContainer>().viewModel(), 590010,
            Variant.ofAny(listOf(weather("1", "8"), weather("12", "20"), weather("14", "22"))))
        idle(Duration.ofMillis(100))
        val pager = dayList.findViewById<WMCalendarDayEventListViewPager>(R.id.dayEventListViewVP)
        assertEquals(listOf("12/20℃", "Standup"), rowsOf(pager))

        // a swipe to the left shows tomorrow and tells the view model
        NativeCoreStub.takeRecords()
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width * 0.7f)
        pager.endFakeDrag()
        idle(Duration.ofMillis(500))
        assertSent(47, 580049)
        assertEquals(listOf("14/22℃", "Retro"), rowsOf(pager))

        // month view: the events of 15 and 17 May on their dates
        NativeCoreStub.emitProp(root.find<CalendarMainView>().viewModel(), 650009, Variant.ofInt(2).variant)
        idle(Duration.ofMillis(500))
        val month = root.find<CalendarMonthEventView>()
        // before any date comes, the month grid shows the week of today
        val grid = month.findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView)
        today().let { (y, m, d) -> assertEquals(grid.weekIndexOf(y, m, d), firstWeek(grid)) }
        val monthVm = month.viewModel()
        NativeCoreStub.emitProp(monthVm, 670010, map(670021L to 2024, 670022L to 5, 670023L to 15))
        NativeCoreStub.emitProp(monthVm, 670015, map(
            670057L to mapOf("2024-05-15" to listOf(monthEvent("a", "Planning"), monthEvent("b", "Retro")),
                "2024-05-17" to listOf(monthEvent("c", "Release"))),
            670058L to emptyMap<String, Any>()))
        idle(Duration.ofMillis(100))
        val weeks = grid.find<RecyclerView>()
        val row = weeks.findViewHolderForAdapterPosition(grid.weekIndexOf(2024, 5, 15))!!.itemView as EventMonthView
        fun eventsOn(day: Int) = row.mItems.first { it.month == 5 && it.day == day }.events.map { it.eventId }
        assertEquals(listOf("a", "b"), eventsOn(15))
        assertEquals(listOf("c"), eventsOn(17))
        assertTrue(eventsOn(16).isEmpty())

        // a tap on 17 May sends the date
        NativeCoreStub.takeRecords()
        val column = row.mItems.indexOfFirst { it.month == 5 && it.day == 17 }
        tap(row, row.width * (column + 0.5f) / 7, row.height / 4f)
        assertSent(5, 670089) { it.getInt(670121L) == 5 && it.getInt(670122L) == 17 }

        // a done to-do of 16 May is drawn only while the display setting shows completed events
        NativeCoreStub.emitProp(monthVm, 670015, map(670057L to mapOf("2024-05-16" to listOf(
            monthEvent("d", "Buy milk") + mapOf("550038" to 10, "550126" to 1))), 670058L to emptyMap<String, Any>()))
        fun drawn(showCompleted: Boolean): List<String> {
            NativeCoreStub.emitProp(monthVm, 670018, map(670072L to 1, 670073L to showCompleted))
            layout(weeks)
            val week = weeks.findViewHolderForAdapterPosition(grid.weekIndexOf(2024, 5, 15))!!.itemView
            val canvas = shadowOf(Canvas(Bitmap.createBitmap(week.width, week.height, Bitmap.Config.ARGB_8888)).also { week.draw(it) })
            return (0 until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it).text }
        }
        assertEquals(listOf(false, true), listOf(false, true).map { "Buy milk" in drawn(it) })

        // back to the day view: the strip that folds the calendar lies above the day container, not over it
        NativeCoreStub.emitProp(root.find<CalendarMainView>().viewModel(), 650009, Variant.ofInt(0).variant)
        idle(Duration.ofMillis(500))
        layOut(root.find<CalendarHomeThreeView>())
        assertTrue(root.find<CalendarDayViewContainer>().top >= home.findViewById<View>(R.id.indicatorClickView).bottom)

        // the day sheet of the month view lists the day's events; a tap on one sends it
        val sheet = open("wecalendar://page/calendar/month/sheet").window.decorView.find<CalendarMonthViewEventListView>()
        // the view model names the day and the create button: the title keeps the day
        NativeCoreStub.emitProp(sheet.viewModel(), 680009, Variant.ofString("Fri, 17 May").variant)
        NativeCoreStub.emitProp(sheet.viewModel(), 680014, Variant.ofString("New event").variant)
        assertEquals("Fri, 17 May", sheet.findViewById<TextView>(R.id.calendarTitleDate).text.toString())
        assertEquals("New event", sheet.findViewById<View>(R.id.addEventIv).contentDescription)
        NativeCoreStub.emitProp(sheet.viewModel(), 680017, map(680022L to listOf(
            mapOf("550145" to "c", "550053" to "Release", "550038" to 0, "550094" to "10:00", "550095" to "11:00"),
            mapOf("550145" to "t2", "550053" to "Buy milk", "550038" to 10, "550126" to 0))))
        idle(Duration.ofMillis(100))
        val sheetRows = sheet.findViewById<RecyclerView>(R.id.rvEvent)
        // the task's check box shows, laid out by the window; a tap at its place ticks it, a second unticks it
        val task = sheetRows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.doneCheckBox)
        NativeCoreStub.takeRecords()
        task.tapAtPlace()
        assertSent(26, 580047) { it.getString(580068L) == "t2" && it.getBoolean(580069L) }
        task.tapAtPlace()
        assertSent(26, 580047) { it.getString(580068L) == "t2" && !it.getBoolean(580069L) }
        layout(sheetRows)
        val first = sheetRows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Release", first.findViewById<TextView>(R.id.eventTitleView).text.toString())
        NativeCoreStub.takeRecords()
        first.performClick()
        assertSent(26, 680037) { it.getString(680044L) == "c" && !it.getBoolean(680045L) }
        // a long press on it (laid out in its window again, where the whole row shows): the view model opens the
        // star-mark dialog, whose star action goes to its view model
        sheetRows.requestLayout()
        idle(Duration.ofMillis(100))
        first.performLongClick()
        assertSent(26, 680037) { it.getBoolean(680045L) }
        NativeCoreStub.emitProp(sheet.viewModel(), 680016, map(680044L to "c"))
        idle(Duration.ofMillis(100))
        val pop = ShadowDialog.getLatestDialog().window!!.decorView.find<StarPopView>()
        NativeCoreStub.emitProp(pop.viewModel(), 260016, map(260033L to listOf(mapOf("260020" to 2, "260021" to false)), 260034L to
            listOf(mapOf("260025" to 1, "260026" to "Star"), mapOf("260025" to 2, "260026" to "Edit"), mapOf("260025" to 4, "260026" to "Delete"))))
        idle(Duration.ofMillis(200))
        pop.findViewById<View>(com.tencent.wemeet.sdk.R.id.ll_second_item).performClick()
        assertEquals(1, assertSent(18, 260048).asInt())
        // scrolled to the end of a long day, an event row bound where a to-do was has the event's 3dp pin
        val dp3 = Math.round(3 * sheet.resources.displayMetrics.density)
        laterRowsScrolledIn(sheet, 12, 0).forEach { assertEquals(dp3, it.findViewById<View>(R.id.eventColorPin).width) }
        // and an anniversary row bound where a task was shows no check box
        laterRowsScrolledIn(sheet, 10, 11).forEach { assertFalse(it.findViewById<View>(R.id.doneCheckBox).isShown) }

        // the weather page: today's weather and the coming days
        val weatherPage = open("wecalendar://page/calendar/weather")
        val details = weatherPage.window.decorView.find<CalendarWeatherDetailsView>()
        NativeCoreStub.emitProp(details.viewModel(), 860010, map(860013L to "Cloudy", 860014L to "16", 860015L to "9",
            860016L to "17", 860017L to "NE 3", 860018L to "104", 860022L to "12/15 Tue"))
        NativeCoreStub.emitProp(details.viewModel(), 860011, Variant.ofAny(listOf(
            mapOf("860033" to "Wed", "860034" to "12/16", "860028" to "18", "860029" to "10", "860031" to "100"),
            mapOf("860033" to "Thu", "860034" to "12/17", "860028" to "15", "860029" to "8", "860031" to "305"))))
        idle(Duration.ofMillis(100))
        assertEquals("Cloudy", weatherPage.findViewById<TextView>(R.id.tvWeather).text.toString())
        assertEquals("9~17℃", weatherPage.findViewById<TextView>(R.id.tvTempRange).text.toString())
        val days = weatherPage.findViewById<RecyclerView>(R.id.rvWeather)
        layout(days)
        assertEquals(listOf("Wed 18° 10°", "Thu 15° 8°"), (0 until days.childCount).map { days.getChildAt(it) }.map { day ->
            listOf(R.id.tvWeek, R.id.tvMaxTemp, R.id.tvMinTemp).joinToString(" ") { day.findViewById<TextView>(it).text }
        })
    }

    /** At start a tap on the bar above the day list folds and unfolds the calendar; the day-view icon shows and takes a tap. */
    private fun theFoldBarAndTheDayViewIconWorkAtStart(root: View) {
        val bar = root.findViewById<View>(R.id.indicatorClickView)
        NativeCoreStub.takeRecords()
        val modes = (1..3).map {
            bar.tapAtPlace()
            idle(Duration.ofMillis(500))
            assertSent(3, 670081).asInt()
        }
        assertEquals(listOf(1, 0, 2), modes)
        root.findViewById<View>(R.id.dayViewLitType).tapAtPlace()
        assertSent(2, 650148)
    }

    /** The view-mode guide tip that the core shows: two quick taps on its mask close it with one report to the view model. */
    private fun twoQuickTapsOnTheGuideTipsMaskCloseItOnce(root: View) {
        val main = root.find<CalendarMainView>()
        NativeCoreStub.emitProp(main.viewModel(), 650029, map(650126L to "Views", 650127L to "Switch the view here"))
        val mask = main.findViewById<View>(R.id.guideTipsContainer)
        NativeCoreStub.takeRecords()
        // two taps at the mask's place, the second within the tip's 300 ms fade
        idle(Duration.ZERO)
        assertTrue(mask.isShown)
        val at = IntArray(2).also { mask.getLocationInWindow(it) }
        val (x, y) = at[0] + mask.width / 2f to at[1] + mask.height / 2f
        val time = SystemClock.uptimeMillis()
        for (t in listOf(time, time + 100)) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        }
        idle(Duration.ofSeconds(1))
        assertEquals(1, sent(2, 650161).size)
        assertEquals(View.GONE, mask.visibility)
    }

    /** The data-expired dialog: the screen's mask shows under it, and a tap on its close takes the mask away. */
    private fun theMaskShowsUnderTheExpiredDialogUntilItCloses(root: View) {
        val mask = root.findViewById<View>(R.id.mainMaskView)
        NativeCoreStub.emitProp(root.find<CalendarMainView>().viewModel(), 650026, Variant.ofBoolean(true).variant)
        idle(Duration.ofMillis(500))
        assertTrue(mask.isShown)
        assertEquals(1f, mask.alpha)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.updateClose).tapAtPlace()
        idle(Duration.ofMillis(500))
        assertEquals(View.GONE, mask.visibility)
    }

    /** The day strip opens on the week of today; a date the core sends with the init flag is shown. */
    private fun stripOpensOnToday(root: View) {
        val (y, m, d) = today()
        val strip = root.find<WMVerticalCalendarView>()
        assertEquals(strip.weekIndexOf(y, m, d), firstWeek(strip))
        NativeCoreStub.emitProp(root.find<CalendarViewContainer>().viewModel(), 670010,
            map(670021L to 2027, 670022L to 3, 670023L to 10, 670024L to true))
        assertEquals(strip.weekIndexOf(2027, 3, 10), firstWeek(strip))
    }

    /** A tap on another day of today's week in the strip sends that date. */
    private fun aTapOnADayOfTheStripSendsIt(root: View) {
        val (y, m, d) = today()
        NativeCoreStub.emitProp(root.find<CalendarViewContainer>().viewModel(), 670010,
            map(670021L to y, 670022L to m, 670023L to d, 670024L to true))
        val strip = root.find<WMVerticalCalendarView>()
        firstWeek(strip)
        val row = strip.find<RecyclerView>().findViewHolderForAdapterPosition(strip.weekIndexOf(y, m, d))!!.itemView as BaseCalendarView
        val column = (row.mItems.indexOfFirst { it.month == m && it.day == d } + 3) % 7
        val day = row.mItems[column]
        NativeCoreStub.takeRecords()
        tap(row, row.width * (column + 0.5f) / 7, row.height / 2f)
        assertSent(3, 670085) { it.getInt(670094L) == day.year && it.getInt(670095L) == day.month && it.getInt(670096L) == day.day }
    }

    /** A date far away from the core brings the strip there with one month change. */
    private fun aFarDateFromTheCoreSendsOneMonthChange(root: View) {
        val strip = root.find<WMVerticalCalendarView>()
        NativeCoreStub.takeRecords()
        NativeCoreStub.emitProp(root.find<CalendarViewContainer>().viewModel(), 670010, map(670021L to 2030, 670022L to 6, 670023L to 12))
        idle(Duration.ofSeconds(10))
        assertEquals(strip.weekIndexOf(2030, 6, 12), firstWeek(strip))
        assertEquals(listOf(2030 to 6), sent(3, 670086).map { it.asMap().getInt(670102L) to it.asMap().getInt(670103L) })
    }

    /** The day list: a tap on a meeting's join button, on a task's check box and on a row reach the view model. */
    private fun dayListRowsSendTheirActions(root: View) {
        val dayList = root.find<CalendarDayEventView>()
        NativeCoreStub.emitProp(dayList.viewModel(), 530009, map(530019L to 0, 530017L to 0, 530018L to listOf(
            mapOf("550038" to 1, "550145" to "m1", "550033" to "m1", "550053" to "Review",
                "550046" to mapOf("550157" to mapOf("550174" to "Join"))),
            mapOf("550038" to 10, "550145" to "t1", "550033" to "t1", "550053" to "Buy milk", "550126" to 0))))
        idle(Duration.ofMillis(100))
        val pager = dayList.findViewById<WMCalendarDayEventListViewPager>(R.id.dayEventListViewVP)
        val rv = pager.findViewWithTag<WMCalendarDayEventListView>(pager.mCurrentPosition).findViewById<RecyclerView>(R.id.dayEventRv)
        val meeting = rv.findViewHolderForAdapterPosition(0)!!.itemView
        NativeCoreStub.takeRecords()
        meeting.findViewById<View>(R.id.getInMeetingBtn).performClick()
        assertEquals("m1", assertSent(47, 580046).asMap().getString(580064L))
        // the calendar folded to its week row (show mode 0, from the core), the list has room on this screen: the
        // task's check box shows, laid out by the window; a tap at its place ticks it, a second unticks it
        NativeCoreStub.emitProp(root.find<CalendarViewContainer>().viewModel(), 670009, Variant.ofInt(0).variant)
        idle(Duration.ofMillis(500))
        val box = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.doneCheckBox)
        box.tapAtPlace()
        assertSent(47, 580047) { it.getString(580068L) == "t1" && it.getBoolean(580069L) }
        box.tapAtPlace()
        assertSent(47, 580047) { it.getString(580068L) == "t1" && !it.getBoolean(580069L) }
        meeting.tapRow()
        assertSent(47, 540100) { it.getInt(540116L) == 0 && !it.getBoolean(540117L) }
    }

    /** A tap on the title opens the month/year picker on the title's year and month; closing it changes nothing. */
    private fun thePickerOpensOnTheTitlesYearAndMonth(root: View) {
        val main = root.find<CalendarMainView>()
        NativeCoreStub.emitProp(main.viewModel(), 650015, Variant.ofInt(1_797_292_800).variant)
        NativeCoreStub.emitProp(main.viewModel(), 650013, Variant.ofString("2026/12").variant)
        idle(Duration.ofSeconds(1))
        NativeCoreStub.takeRecords()
        main.findViewById<View>(R.id.titleLayout).tapAtPlace()
        idle(Duration.ofSeconds(5))
        assertEquals("2026", centreText(main.findViewById(R.id.yearRecyclerView)))
        // it reaches down to where the tab screen's mask begins
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        val picker = main.findViewById<View>(R.id.calendarQuickSwitchView)
        assertTrue(top(picker) + picker.height >= top(root.findViewById(R.id.maskCl)))
        main.findViewById<View>(R.id.titleLayout).tapAtPlace()
        idle(Duration.ofSeconds(1))
        assertTrue(NativeCoreStub.takeHandles().none {
            it.getInt("action") == 650162 && it["params"].asMap().let { p -> p.getInt(650169L) != 2026 || p.getInt(650170L) != 12 }
        })
    }

    /** In the open picker the month wheel dragged to March and a tap on the title (Done) send March; a tap on the calendar below closes the picker. */
    private fun theMonthDraggedToGoesToTheCoreAndATapBelowClosesThePicker(root: View) {
        val main = root.find<CalendarMainView>()
        val title = main.findViewById<View>(R.id.titleLayout)
        title.tapAtPlace()
        idle(Duration.ofSeconds(5))
        val months = main.findViewById<RecyclerView>(R.id.monthRecyclerView)
        months.dragAtPlace(-3 * months.getChildAt(0).width) // December to March, three cells on
        NativeCoreStub.takeRecords()
        title.tapAtPlace()
        idle(Duration.ofSeconds(1))
        assertSent(2, 650162) { it.getInt(650169L) == 2026 && it.getInt(650170L) == 3 }
        title.tapAtPlace()
        idle(Duration.ofSeconds(1))
        main.findViewById<View>(R.id.homeThreeViewMask).tapAtPlace()
        idle(Duration.ofSeconds(1))
        assertEquals(View.GONE, main.findViewById<View>(R.id.calendarQuickSwitchView).visibility)
    }

    /** On a wider window (w480dp) the picker opens with the title's month, December, at the month wheel's centre. */
    private fun onAWiderWindowThePickerCentresTheTitlesMonth(root: View) {
        resize(root, "w480dp-h891dp-xxhdpi")
        val title = root.find<CalendarMainView>().findViewById<View>(R.id.titleLayout)
        title.tapAtPlace()
        idle(Duration.ofSeconds(5))
        assertEquals("12月", centreText(root.findViewById(R.id.monthRecyclerView)))
        title.tapAtPlace()
        resize(root, "w411dp-h891dp-xxhdpi")
    }

    /** The window takes the size of [qualifiers] as a display change resizes it. */
    private fun resize(root: View, qualifiers: String) {
        RuntimeEnvironment.setQualifiers(qualifiers)
        Shadow.extract<ShadowViewRootImpl>(root.parent).callDispatchResized()
        idle(Duration.ofSeconds(1))
    }

    /** The text of the cell at the centre of a picker [wheel]. */
    private fun centreText(wheel: RecyclerView): String = (0 until wheel.childCount).map { wheel.getChildAt(it) }
        .first { it.left <= wheel.width / 2 && it.right >= wheel.width / 2 }.findViewById<TextView>(R.id.yearTv).text.toString()

    private fun today(): Triple<Int, Int, Int> = Calendar.getInstance().let { Triple(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH)) }

    /** The list position of the first week row the calendar [view] shows, after a layout. */
    private fun firstWeek(view: View): Int {
        val rv = view.find<RecyclerView>()
        layout(rv)
        return (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    /** The day sheet's rows from the 21st on, once 20 rows of ui type [first] and 20 of [then] are scrolled to their end. */
    private fun laterRowsScrolledIn(sheet: View, first: Int, then: Int): List<View> {
        NativeCoreStub.emitProp(sheet.viewModel(), 680017, map(680022L to (0 until 40).map { i ->
            mapOf("550145" to "r$i", "550053" to "Row $i", "550038" to (if (i < 20) first else then), "550126" to 0)
        }))
        val rows = sheet.findViewById<RecyclerView>(R.id.rvEvent)
        idle(Duration.ofMillis(100))
        repeat(8) { rows.dragAtPlace(0, -rows.height / 2) }
        return (0 until rows.childCount).map { rows.getChildAt(it) }.filter { rows.getChildAdapterPosition(it) >= 20 }
            .also { assertTrue(it.isNotEmpty()) }
    }

    private fun map(vararg pairs: Pair<Long, Any>): Variant = Variant.ofAny(pairs.associate { it.first.toString() to it.second })

    /** A timed event of the day list (ui type 0). */
    private fun event(id: String, title: String) = mapOf("550038" to 0, "550033" to id, "550145" to id, "550053" to title)

    private fun monthEvent(id: String, title: String) =
        mapOf("550033" to id, "550053" to title, "550039" to 0x3366CC, "550042" to 0x3366CC, "550043" to 0xE0E8F5,
            "550049" to 0L, "550050" to 0L, "550044" to false, "550062" to false)

    /** The weather of one day: low/high and the weather code. */
    private fun weather(low: String, high: String) = mapOf("590015" to true, "590017" to false, "590018" to 0L,
        "590016" to mapOf("590026" to low, "590027" to high, "590029" to "100"))

    /** The rows the day pager shows on its current page: the weather line, then the event titles. */
    private fun rowsOf(pager: WMCalendarDayEventListViewPager): List<String> {
        val page = pager.findViewWithTag<WMCalendarDayEventListView>(pager.mCurrentPosition)
        val rv = page.findViewById<RecyclerView>(R.id.dayEventRv)
        layout(rv, idle = false)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map {
            (it.findViewById<TextView>(R.id.weatherTemp) ?: it.findViewById(R.id.eventTitleView)).text.toString()
        }
    }

    private fun layout(view: View, idle: Boolean = true) {
        layOut(view)
        if (idle) idle(Duration.ZERO)
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle(Duration.ofMillis(100))
    }

    private fun idle(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** Opens [route] as the router does: the screen its mapping names. */
    private fun open(route: String): Activity {
        CalendarModuleRuntime.getRouterService().navigate(route)
        return AppHost.startRequested()
    }
}
