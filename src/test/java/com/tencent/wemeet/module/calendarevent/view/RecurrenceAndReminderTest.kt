package com.tencent.wemeet.module.calendarevent.view

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.assertInRow
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.viewModel
import com.tencent.calendar.host.viewModelOf
import com.tencent.wemeet.module.calendarevent.EventScreens
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCalendarSelectActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventEditMeetingDialogActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceCustomActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceEndTimeActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceSelectionActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventReminderActivity
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.CalendarSelectListView
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.RecurrenceCustomView
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.RecurrenceEndTimeView
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.RecurrenceSelectionView
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.ReminderListView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.reminder.CalendarReminderSelectView
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/**
 * The recurrence, reminder and calendar sheets of the event form, opened by their routes: the view
 * model sends the choices, the user taps one, and the pick goes back to the view model; the
 * recurrence and meeting info sheets are confirmed from their header's submit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class RecurrenceAndReminderTest {

    @Test
    fun eachSheetSendsTheUsersPickToItsViewModel() {
        // recurrence presets: nine rules ("Never" chosen), then Custom and Ends; the list, laid out by
        // the window, takes the sheet's width and shows every row, and a tap on a row reaches view model 6
        val recurrence = EventScreens.open("wecalendar://page/calendar/event/select_rrule", CalendarEventRecurrenceSelectionActivity::class.java)
            .find(RecurrenceSelectionView::class.java)
        val rule = { id: Int, text: String -> mapOf("990009" to 0, "990019" to text, "990020" to (id == 0), "990021" to id) }
        val operation = { text: String -> mapOf("990009" to 1, "990025" to text, "990026" to "") }
        val names = listOf("Never", "Every day", "Every weekday", "Every week", "Every 2 weeks", "Every month", "Every year", "Every Monday", "Every Friday")
        NativeCoreStub.emitProp(recurrence.viewModel(), 990016, Variant.ofList(listOf(
            mapOf("990030" to names.mapIndexed { id, name -> rule(id, name) }),
            mapOf("990030" to listOf(operation("Custom"), operation("Ends")))
        )).variant)
        idle()
        val rules = recurrence.findViewById<RecyclerView>(R.id.rvRecurrence)
        assertEquals("the rule list takes the sheet's width", recurrence.width, rules.width)
        // positions 0 and 10 are the sections' spacers, 1-9 the rules, 11 Custom and 12 Ends
        assertMarkShows(rules.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.rruleIvChecked))
        rules.findViewHolderForAdapterPosition(2)!!.itemView.tapAtPlace()
        val picked = assertSent(6, 990037).asMap()
        assertEquals("Every day", picked.getString(990019))
        assertEquals(1, picked.getInt(990021))
        rules.findViewHolderForAdapterPosition(12)!!.itemView.tapAtPlace()
        assertEquals("Ends", assertSent(6, 990038).asMap().getString(990025))

        // custom rule: the extra options' labels have a width, the chosen one shows its mark, and a
        // tap on another sends its rule id to view model 18
        val custom = EventScreens.open("wecalendar://page/calendar/event/edit_custom_recurrence", CalendarEventRecurrenceCustomActivity::class.java)
            .find(RecurrenceCustomView::class.java)
        val option = { id: Int, text: String, checked: Boolean -> mapOf("940043" to id, "940044" to text, "940046" to checked) }
        NativeCoreStub.emitProp(custom.viewModel(), 940015, Variant.ofLongMap(940056L to "Weekly",
            940057L to listOf(option(1, "Monday", true), option(3, "Wednesday", false))).variant)
        idle()
        val options = custom.findViewById<RecyclerView>(R.id.rvRecurrence)
        assertMarkShows(options.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.rruleIvChecked))
        val wednesday = options.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue("the option's label has a width", wednesday.findViewById<TextView>(R.id.rruleText).width > 0)
        wednesday.tapAtPlace()
        assertEquals(3, assertSent(18, 940067).asMap().getInt(940074L))

        // reminders: the sheet's texts, one group of two, a tap on "1 hour before", then Done
        val screen = EventScreens.open("wecalendar://page/calendar/event/select_alert_way", CalendarEventReminderActivity::class.java)
        NativeCoreStub.emitProp(screen.find(ReminderListView::class.java).viewModel(), 980012,
            Variant.ofLongMap(980015L to "Reminder", 980016L to "Done", 980018L to "Cancel").variant)
        val select = screen.find(CalendarReminderSelectView::class.java)
        val reminder = { text: String -> mapOf("270017" to text, "270018" to 0, "270021" to true) }
        NativeCoreStub.emitProp(select.viewModel(), 270013, Variant.ofLongMap(
            270042L to Variant.ofList(listOf(mapOf(
                "270036" to "",
                "270037" to listOf(reminder("15 minutes before"), reminder("1 hour before")),
                "270038" to emptyList<Any>()
            )))
        ).variant)
        idle()
        assertEquals("Done", screen.findViewById<TextView>(R.id.reminderConfirm).text.toString())
        val reminders = select.findViewById<RecyclerView>(R.id.reminderRv).also { layOut(it) }
        reminders.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("1 hour before", assertSent(17, 270057).asMap().getString(270017L))
        screen.findViewById<View>(R.id.reminderConfirm).performClick()
        assertSent(5, 980025)

        // calendars: one account's header, then two calendars; a tap on the second one
        val calendars = EventScreens.open("wecalendar://page/calendar/event/select_calendar", CalendarEventCalendarSelectActivity::class.java)
            .find(CalendarSelectListView::class.java)
        val calendar = { id: String, name: String, chosen: Boolean ->
            mapOf("930037" to id, "930038" to name, "930040" to "#3377FF", "930041" to false, "930042" to chosen)
        }
        NativeCoreStub.emitProp(calendars.viewModel(), 930013, Variant.ofList(listOf(mapOf(
            "930022" to "me@example.com", "930023" to "acc-1",
            "930026" to listOf(calendar("cal-1", "Work", true), calendar("cal-2", "Family", false))
        ))).variant)
        idle()
        val list = calendars.findViewById<RecyclerView>(R.id.rvCalendar).also { layOut(it) }
        // position 0 is the account's header; the chosen calendar shows its mark, and its colour dot has height
        val work = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertMarkShows(work.findViewById(R.id.selector))
        assertTrue("the colour dot has height", work.findViewById<View>(R.id.rlCalendarCheck).height in 1 until work.height)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("cal-2", assertSent(3, 930050).asString())
        // the sheet's title, list and Cancel lie one below the other
        layOut(calendars)
        val (title, cancel) = listOf(R.id.calendarTitleView, R.id.calendarCancelView).map { calendars.findViewById<View>(it) }
        assertTrue("title, list and Cancel don't overlap", title.bottom <= list.top && list.bottom <= cancel.top)

        // the end of a recurrence, "On date" picked: its mark shows, the date wheels have a width, the
        // count's minus, number and plus stand in one row, and a tap on an option reaches view model 17
        val end = EventScreens.open("wecalendar://page/calendar/event/edit_end_recurrence", CalendarEventRecurrenceEndTimeActivity::class.java)
            .find(RecurrenceEndTimeView::class.java)
        NativeCoreStub.emitProp(end.viewModel(), 960011, Variant.ofLongMap(960019L to "Never", 960020L to "After",
            960021L to "On date", 960022L to "Repeat", 960025L to 1, 960026L to 99, 960024L to 1700000000L, 960023L to 1900000000L).variant)
        NativeCoreStub.emitProp(end.viewModel(), 960009, Variant.ofAny(2))
        NativeCoreStub.emitProp(end.viewModel(), 960013, Variant.ofLongMap(960035L to true, 960036L to 1750000000L).variant)
        idle()
        val ends = end.findViewById<ViewGroup>(R.id.selectionLayout).let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) as ViewGroup } }
        assertMarkShows(ends[2].getChildAt(1) as ImageView)
        val wheels = listOf(R.id.wheelYear, R.id.wheelMonth, R.id.wheelDay).map { end.findViewById<View>(it) }
        assertTrue("the date wheels have a width", wheels.all { it.isShown && it.width > 0 })
        val count = listOf(R.id.btnInCrease, R.id.inputNumber, R.id.btnAdd).map { end.findViewById<View>(it) }
        assertInRow(*count.toTypedArray())
        assertTrue(count.all { it.width > 0 })
        ends[1].tapAtPlace()
        assertEquals(1, assertSent(17, 960043).asInt())

        // the core hands January 15, 2026 as the end date: the wheels show it, a tap on the month
        // wheel's January picks it, and the date sent back, then confirmed, is January 15
        val january = EventScreens.open("wecalendar://page/calendar/event/edit_end_recurrence", CalendarEventRecurrenceEndTimeActivity::class.java)
            .find(RecurrenceEndTimeView::class.java)
        NativeCoreStub.emitProp(january.viewModel(), 960011, Variant.ofLongMap(960019L to "Never", 960020L to "After",
            960021L to "On date", 960022L to "Repeat", 960025L to 1, 960026L to 99, 960024L to 1700000000L, 960023L to 1900000000L).variant)
        val january15 = Calendar.getInstance().apply { clear(); set(2026, Calendar.JANUARY, 15, 12, 0) }
        NativeCoreStub.emitProp(january.viewModel(), 960013, Variant.ofLongMap(960035L to true, 960036L to january15.timeInMillis / 1000).variant)
        idle()
        val dateWheels = listOf(R.id.wheelYear, R.id.wheelMonth, R.id.wheelDay).map { january.findViewById<WheelView>(it) }
        assertEquals(listOf("2026年", "1月", "15日"), dateWheels.map { it.adapter.getItem(it.currentItem).toString().substringBefore("(") })
        dateWheels[1].tapAtPlace()
        val endDate = Calendar.getInstance().apply { timeInMillis = assertSent(17, 960045).asInteger() * 1000L }
        assertEquals(listOf(2026, Calendar.JANUARY, 15), listOf(endDate[Calendar.YEAR], endDate[Calendar.MONTH], endDate[Calendar.DAY_OF_MONTH]))
        january.findViewById<WCAAppBar>(R.id.headerLayout).getSubmitButton().tapAtPlace()
        assertSent(17, 960047)

        // recurrence presets (view model 6), a custom rule (18) and the end of a recurrence (17)
        listOf(
            Triple("select_rrule", CalendarEventRecurrenceSelectionActivity::class.java, 6 to 990040),
            Triple("edit_custom_recurrence", CalendarEventRecurrenceCustomActivity::class.java, 18 to 940065),
            Triple("edit_end_recurrence", CalendarEventRecurrenceEndTimeActivity::class.java, 17 to 960047),
        ).forEach { (route, screen, confirm) ->
            val header = EventScreens.open("wecalendar://page/calendar/event/$route", screen).find(WCAAppBar::class.java)
            tapSubmit(route, header)
            assertSent(confirm.first, confirm.second)
        }
        // meeting info (view model 16): the Tencent meeting row, then the code and the password rows, each field
        // wide enough to type in with its clear button beside it; a tap on the meeting row and on each clear button
        // reaches its handler, the password row shows once a code is typed, and the header's submit shows once a
        // meeting code is typed
        val meeting = EventScreens.open("wecalendar://page/calendar/event/edit_meeting_info", CalendarEventEditMeetingDialogActivity::class.java)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.contentView), 970009, Variant.ofLongMap(970012L to "Meeting",
            970017L to "Pick a Tencent meeting", 970013L to "Or type one", 970014L to "Meeting code", 970015L to "Password").variant)
        meeting.findViewById<View>(R.id.layoutTencentMeeting).tapAtPlace()
        assertSent(16, 970028)
        val passwordRow = meeting.findViewById<View>(R.id.layoutMeetingPassword)
        assertFalse("the password row is hidden before a code is typed", passwordRow.isShown)
        for ((field, clear, action) in listOf(Triple(R.id.etMeetingCode, R.id.btnMeetingCodeClear, 970026),
                Triple(R.id.etMeetingPassword, R.id.btnMeetingPasswordClear, 970027))) {
            val (typed, button) = listOf(field, clear).map { meeting.findViewById<View>(it) }
            assertFalse("the clear button is hidden while its field is empty", button.isShown)
            (typed as EditText).setText("123")
            assertTrue("the clear button shows once its field holds text", button.isShown)
            assertTrue("the password row shows once a code is typed, and stays", passwordRow.isShown)
            assertTrue("the field takes most of the row", typed.width > meeting.window.decorView.width / 2)
            assertInRow(typed, button)
            button.tapAtPlace()
            assertEquals("", assertSent(16, action).asString())
        }
        meeting.findViewById<EditText>(R.id.etMeetingCode).setText("123456789")
        tapSubmit("edit_meeting_info", meeting.find(WCAAppBar::class.java))
        assertSent(16, 970030)
    }

    private fun tapSubmit(screen: String, header: WCAAppBar) {
        val submit = header.getSubmitButton()
        assertTrue("$screen shows its submit", submit.isShown && submit.hasText())
        submit.performClick()
    }

    /** The mark of a picked row shows: visible, with an image of some size. */
    private fun assertMarkShows(mark: ImageView) {
        assertTrue("the mark shows", mark.isShown && mark.drawable != null && mark.width > 0 && mark.height > 0)
    }
}
