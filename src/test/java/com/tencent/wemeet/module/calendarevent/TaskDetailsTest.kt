package com.tencent.wemeet.module.calendarevent

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendarevent.EventScreens.idle
import com.tencent.wemeet.module.calendarevent.EventScreens.open
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.sent
import com.tencent.calendar.host.tapAtPlace
import com.tencent.wemeet.sdk.base.ActivityStack
import org.robolectric.shadows.ShadowDialog
import com.tencent.wemeet.module.calendarevent.activity.CalendarTaskDetailsActivity
import com.tencent.wemeet.module.calendarevent.view.details.CalendarTaskDetailsView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.WCAEdittextView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Task details (view model 22) show the task they are sent; ticking it done goes to the view
 * model, and the date dialog it opens sends the quick date picked, also after the screen is made
 * again with the dialog open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class TaskDetailsTest {

    @Test
    fun detailsShowTheTaskAndTheDateDialogSendsTheDatePicked() {
        val screen = open("wecalendar://page/calendar/task/details", CalendarTaskDetailsActivity::class.java)
        val details = screen.findViewById<CalendarTaskDetailsView>(R.id.rrTaskDetailsView)
        val vm = details.getViewModel()
        NativeCoreStub.emitProp(vm, 1060014, Variant.ofLongMap(
            1060026L to "Add a time", 1060024L to "Notes", 1060023L to "Task", 1060027L to 2000, 1060028L to 5).variant)
        NativeCoreStub.emitProp(vm, 1060015, Variant.ofLongMap(
            1060034L to "Buy milk", 1060035L to "Two litres", 1060040L to "", 1060038L to false,
            1060036L to 0L, 1060037L to "").variant)
        idle()
        assertEquals("Buy milk", details.findViewById<WCAEdittextView>(R.id.tvSubject).text.toString())
        assertEquals("Add a time", details.findViewById<WCATextView>(R.id.dateTv).text.toString())
        NativeCoreStub.takeRecords()

        details.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).performClick()
        assertTrue(sent(22, 1060079).last().asMap().getBoolean(1060093L))
        details.findViewById<WCATextView>(R.id.dateTv).performClick()
        sent(22, 1060073)

        // the view model answers with the date dialog: two quick dates, no date set yet
        val dates = { Variant.ofLongMap(
            1060044L to Variant.ofList(listOf(
                mapOf("1060057" to 1, "1060058" to "Today"),
                mapOf("1060057" to 2, "1060058" to "Tomorrow"))),
            1060045L to 0, 1060046L to 0, 1060048L to "Pick a date").variant }
        NativeCoreStub.emitProp(vm, 1060016, dates())
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("view_calendar_task_date_select") as DialogFragment
        val quickDates = dialog.requireView().findViewById<RecyclerView>(R.id.itemRecycle)
        layOut(quickDates)
        val tomorrow = quickDates.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Tomorrow", tomorrow.findViewById<WCATextView>(R.id.dateTitle).text.toString())
        tomorrow.performClick()
        assertEquals(1, sent(22, 1060074).single().asInt())
        assertNull("the dialog closes", screen.supportFragmentManager.findFragmentByTag("view_calendar_task_date_select"))

        // the phone turns with the date dialog open: Android makes the screen and its sheets again, and the
        // view model's next ask opens the dialog, whose quick dates still go to it
        NativeCoreStub.emitProp(vm, 1060016, dates())
        idle()
        screen.recreate()
        idle()
        val again = ActivityStack.findActivity(CalendarTaskDetailsActivity::class.java)!!
        NativeCoreStub.emitProp(again.findViewById<CalendarTaskDetailsView>(R.id.rrTaskDetailsView).getViewModel(), 1060016, dates())
        idle()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.itemRecycle).getChildAt(0).tapAtPlace()
        assertEquals(0, sent(22, 1060074).single().asInt())
    }
}
