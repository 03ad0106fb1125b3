package com.tencent.wemeet.module.calendarevent.view.create

import android.os.Looper
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendarevent.EventScreens
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCalendarSelectActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCreateActivity
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventDescView
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.CalendarSelectListView
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightEditText
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightSpan
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventTimePickerDialog
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventTimerPickerView
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Create/edit an event or a task (routes calendar/event/edit and calendar/task/edit,
 * CalendarEventCreateActivity): the create sheet's view model (14) opens the full form, which
 * shows the shared header and the event/task tabs (view model 20). The event form (view model 7)
 * hands each typed value to its view model: title 1000132, location 1000142, description 1000152,
 * the start date field 1000153, a picked time 1000156, and save 1000147 from the header; the task
 * form (view model 22) its title 1060067 and save 1060069.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class CalendarEventEditFormTest {

    @Test
    fun theFormsAreTypedSavedFromTheHeaderAndClosed() {
        // Each sheet closes: the view model finishes the form's page
        val byViewModel = fullForm("wecalendar://page/calendar/event/edit")
        NativeCoreStub.emitProp(byViewModel.find(CalendarEventEditView::class.java).viewModel, 1000017, Variant.ofBoolean(true).variant)
        // a tap outside the sheet
        val byTapOutside = fullForm("wecalendar://page/calendar/event/edit")
        byTapOutside.findViewById<View>(R.id.root).performClick()
        // the calendar sheet's Cancel
        val calendars = EventScreens.open("wecalendar://page/calendar/event/select_calendar", CalendarEventCalendarSelectActivity::class.java)
        NativeCoreStub.emitProp(calendars.find(CalendarSelectListView::class.java).viewModel, 930011, Variant.ofString("Cancel").variant)
        EventScreens.idle(seconds = 1)
        calendars.findViewById<View>(R.id.calendarCancelView).performClick()

        EventScreens.idle(seconds = 1)
        assertTrue(byViewModel.isFinishing)
        assertTrue(byTapOutside.isFinishing)
        assertTrue(calendars.isFinishing)

        // The event form: what is typed, a time picked in the pop-up picker, then save from the header.
        val main = fullForm("wecalendar://page/calendar/event/edit").find(CalendarCreateMainView::class.java)
        val form = main.find(CalendarEventEditView::class.java)

        NativeCoreStub.emitProp(form.viewModel, 1000022, Variant.ofLongMap(
            1000034L to "Add a title", 1000035L to 60, 1000036L to 3,
            1000038L to "Starts", 1000040L to "Duration",
            1000046L to "Location", 1000047L to "Add a place", 1000048L to 100
        ).variant)
        idle()
        assertEquals("Starts", form.findViewById<WCATextView>(R.id.startTimeTitleTv).text.toString())
        // the rows take the form's width and lay their views out apart, not piled up at the top left
        // (the start row with the date and time that the form data, 1000023, writes)
        form.findViewById<WCATextView>(R.id.startDateValueTv).text = "Mon, 1 Jan"
        form.findViewById<WCATextView>(R.id.startTimeValueTv).text = "10:00"
        layOut(form)
        for (id in listOf(R.id.calendarEventEditThemeInputView, R.id.clStartTime, R.id.calendarEventCalendarSelectionView, R.id.calendarEventReminderSelectionView,
                R.id.calendarEventRecurrenceSelectionView, R.id.calendarEventLocationView, R.id.calendarEventMeetView, R.id.calendarEventDescView)) {
            val row = form.findViewById<ViewGroup>(id).let { it.getChildAt(0) as? ViewGroup ?: it }
            val corners = (0 until row.childCount).map { row.getChildAt(it) }.filter { it.visibility == View.VISIBLE }.map { it.left to it.top }
            assertEquals(form.resources.getResourceEntryName(id), corners.size, corners.toSet().size)
            assertEquals(form.resources.getResourceEntryName(id), form.width, form.findViewById<View>(id).width)
        }
        NativeCoreStub.takeRecords()

        val title = form.findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput)
        title.setText("Lunch tomorrow")
        assertEquals("Lunch tomorrow", handled(1000132).last().asString())

        // The view model marks "tomorrow" (index 6, 8 characters) as a recognised time.
        NativeCoreStub.emitProp(form.viewModel, 1010009, Variant.ofList(listOf(
            mapOf("1010021" to 6, "1010022" to 8)
        )).variant)
        idle()
        val text = title.text as Spanned
        val spans = text.getSpans(0, text.length, HighlightSpan::class.java)
        assertTrue("the recognised words are highlighted", spans.isNotEmpty())
        assertEquals(6, spans.minOf { text.getSpanStart(it) })

        form.findViewById<EditText>(R.id.edLocation).setText("Canteen")
        assertEquals("Canteen", handled(1000142).last().asMap().getString(1000083L))

        form.findViewById<CalendarEventDescView>(R.id.calendarEventDescView).editText.setText("Bring the slides")
        assertEquals("Bring the slides", handled(1000152).last().asString())

        form.findViewById<WCATextView>(R.id.startDateValueTv).performClick()
        assertEquals(0, handled(1000153).single().asInt())

        // The view model opens the time picker (a pop dialog); the time confirmed in it reaches the form.
        NativeCoreStub.emitProp(form.viewModel, 1000019, Variant.ofLongMap(1000176L to false).variant)
        idle()
        val picker = ShadowDialog.getLatestDialog() as CalendarEventTimePickerDialog
        assertTrue("the time picker shows", picker.isShowing)
        // its duration picker, set to 1:30 and then to 2:00 by the view model, shows 2 h 00
        val timer = picker.window!!.decorView.find(CalendarEventTimerPickerView::class.java)
        for ((hours, minutes) in listOf(1 to 30, 2 to 0)) {
            NativeCoreStub.emitProp(timer.viewModel, 220017, Variant.ofLongMap(220076L to hours, 220077L to minutes, 220078L to 5).variant)
            idle()
        }
        assertEquals(listOf("2", "0"), listOf(R.id.wheelDurationHour, R.id.wheelDurationMin).map { timer.findViewById<WheelView>(it).let { w -> w.adapter.getItem(w.currentItem).toString() } })
        NativeCoreStub.emitProp(timer.viewModel, 220020,
            Variant.ofLongMap(220092L to 1_700_000_000L, 220093L to 1_700_003_600L, 220094L to false).variant)
        idle()
        assertEquals(1_700_000_000L, handled(1000156).last().asMap().getInteger(1000177L))

        tapSubmit(main)
        assertEquals(1, handled(1000147).size)

        // The task form, from its route: the tabs' view model picks the task tab.
        val taskSheet = fullForm("wecalendar://page/calendar/task/edit").find(CalendarCreateMainView::class.java)
        NativeCoreStub.emitProp(taskSheet.find(CalendarMergeCreateView::class.java).viewModel, 1030012, Variant.ofLongMap(1030021L to true).variant)
        idle()
        val task = taskSheet.find(CalendarTaskEditView::class.java)
        assertEquals(View.VISIBLE, task.visibility)
        task.findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).setText("Buy milk")
        assertEquals("Buy milk", assertSent(22, 1060067).asString())
        tapSubmit(taskSheet)
        assertSent(22, 1060069)
    }

    /** Opens [route]'s create sheet, whose view model asks for the full form, once the sheet is in place. */
    private fun fullForm(route: String): CalendarEventCreateActivity {
        val sheet = EventScreens.open(route, CalendarEventCreateActivity::class.java)
        NativeCoreStub.emitProp(sheet.find(CalendarCreateMainView::class.java).viewModel, 690009, Variant.ofLongMap(690012L to true).variant)
        EventScreens.idle(seconds = 1)
        return sheet
    }

    /** Taps the header's submit, which shows a label. */
    private fun tapSubmit(main: View) {
        val submit = main.find(WCAAppBar::class.java).getSubmitButton()
        assertTrue("the header shows its submit", submit.isShown && submit.hasText())
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** The params of the form's (view model 7) handle records for [action] since the last take. */
    private fun handled(action: Int): List<Variant> =
        NativeCoreStub.takeRecords().asList().map { it }
            .filter { it.getString("kind") == "handle" && it.getInt("vm_type") == 7 && it.getInt("action") == action }
            .map { it.get("params") }
}
