package com.tencent.wemeet.module.calendarevent

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.tencent.calendar.host.find
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.layOut
import com.tencent.wemeet.module.calendarevent.EventScreens.idle
import com.tencent.wemeet.module.calendarevent.EventScreens.open
import com.tencent.calendar.host.sent
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventAsrActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCreateActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventPasteboardMeetingActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventQuickNewActivity
import com.tencent.wemeet.module.calendarevent.view.CalendarEventPasteboardMeetView
import com.tencent.wemeet.module.calendarevent.view.create.CalendarCreateMainView
import com.tencent.wemeet.module.calendarevent.view.create.CalendarEventQuickNewView
import com.tencent.wemeet.module.calendarevent.view.create.CalendarMergeCreateView
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightEditText
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The quick-new sheet (view model 10) shows the texts its view model sends and hands on what is
 * typed and tapped; the pasteboard meeting screen (view model 15) shows the meeting found on the
 * clipboard and sends add or cancel. The create sheet's quick-new panel shows its voice and expand
 * buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class QuickNewAndPasteboardTest {

    @Test
    fun quickNewSendsWhatIsTypedAndPasteboardSendsAddOrCancel() {
        val screen = open(CalendarEventQuickNewActivity::class.java)
        val sheet = screen.find(CalendarEventQuickNewView::class.java)
        NativeCoreStub.emitProp(sheet.getViewModel(), 770020, Variant.ofLongMap(
            770045L to "Create", 770046L to "What and when", 770042L to 50, 770043L to 3, 770047L to "").variant)
        NativeCoreStub.emitProp(sheet.getViewModel(), 770017, Variant.ofLongMap(770028L to "Today 15:00-16:00").variant)
        idle()
        assertEquals("Create", sheet.findViewById<TextView>(R.id.tvEventCreate).text.toString())
        assertEquals("Today 15:00-16:00", sheet.findViewById<TextView>(R.id.tvDateTime).text.toString())

        sheet.findViewById<HighlightEditText>(R.id.etSubject).setText("Gym at 7")
        assertEquals("Gym at 7", sent(10, 770056).last().asString())
        sheet.findViewById<View>(R.id.layoutDateTime).performClick()
        sent(10, 770060)
        sheet.findViewById<View>(R.id.btnEventCreate).performClick()
        sent(10, 770058)

        // the pasteboard meeting screen, from its route
        val pasteboard = open("wecalendar://page/calendar/pasteboard_meetingevent", CalendarEventPasteboardMeetingActivity::class.java)
        val view = pasteboard.find(CalendarEventPasteboardMeetView::class.java)
        NativeCoreStub.emitProp(view.getViewModel(), 1040009, Variant.ofLongMap(
            1040011L to "Meeting found", 1040013L to "Weekly sync", 1040014L to "10:00", 1040017L to "11:00",
            1040021L to false, 1040024L to "Add", 1040025L to "Cancel").variant)
        idle()
        assertEquals("Weekly sync", view.findViewById<TextView>(R.id.subjectTv).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.meetingSubTitleTv).visibility)

        // add is throttled from the clock's start: tap once its interval has passed
        idle(seconds = 1)
        view.findViewById<TextView>(R.id.addBtn).performClick()
        sent(15, 1040032)
        view.findViewById<TextView>(R.id.cancelBtn).performClick()
        sent(15, 1040033)

        // the create sheet's quick-new panel shows its voice and expand buttons
        val main = open("wecalendar://page/calendar/event/nlp", CalendarEventCreateActivity::class.java).find(CalendarCreateMainView::class.java)
        NativeCoreStub.emitProp(main.getViewModel(), 690009, Variant.ofLongMap(690012L to false).variant)
        idle()
        layOut(main)
        listOf(R.id.btnAsr, R.id.btnExpand).forEach {
            val button = main.findViewById<View>(it)
            assertTrue("${button.resources.getResourceEntryName(it)} shows", button.isShown && button.width > 0 && button.height > 0)
        }
        main.findViewById<View>(R.id.btnExpand).performClick()
        sent(10, 770063)

        // a fresh quick-new panel, as its view model asks for it
        fun quickNew() = open("wecalendar://page/calendar/event/nlp", CalendarEventCreateActivity::class.java).also {
            NativeCoreStub.emitProp(it.find(CalendarCreateMainView::class.java).getViewModel(), 690009, Variant.ofLongMap(690012L to false).variant)
            idle()
        }
        // the time picker, the repeat list or the calendar list opened and closed with back, then
        // expand: the view model's 770016 swaps the panel for the full form
        for (dialog in listOf(770013, 770014, 770015)) {
            val sheet = quickNew()
            val panel = sheet.find(CalendarEventQuickNewView::class.java)
            NativeCoreStub.emitProp(panel.getViewModel(), dialog, Variant.ofMap().variant)
            idle(seconds = 1)
            val shown = ShadowDialog.getLatestDialog()
            assertTrue("$dialog shows a dialog", shown.isShowing)
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                shown.window!!.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            }
            idle(seconds = 1)
            assertFalse(shown.isShowing)
            sheet.findViewById<View>(R.id.btnExpand).tapAtPlace()
            sent(10, 770063)
            NativeCoreStub.emitProp(panel.getViewModel(), 770016, Variant.ofMap().variant)
            idle()
            assertTrue("after $dialog the full form shows", sheet.find(CalendarMergeCreateView::class.java).isShown)
        }

        // the voice button hides the panel and opens the voice screen
        quickNew().findViewById<View>(R.id.btnAsr).tapAtPlace()
        idle(seconds = 1)
        sent(10, 770059)
        assertEquals(CalendarEventAsrActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className)
    }
}
