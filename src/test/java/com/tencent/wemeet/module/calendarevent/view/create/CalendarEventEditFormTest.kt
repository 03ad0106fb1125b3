package com.tencent.wemeet.module.calendarevent.view.create

import android.os.Looper
import android.text.Spanned
import android.widget.EditText
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.firstOf
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCreateActivity
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventDescView
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightEditText
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightSpan
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.WCATextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Create/edit an event (route calendar/event/edit, CalendarEventCreateActivity): the create sheet's
 * view model (14) opens the full form (view model 7), which shows the title highlight it is sent
 * and hands each typed value to its view model: title 1000132, location 1000142, description
 * 1000152, the start date field 1000153, and save 1000147.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class CalendarEventEditFormTest {

    @Test
    fun theFormSendsWhatIsTyped() {
        val activity = launch()
        val main = activity.window.decorView.firstOf(CalendarCreateMainView::class.java)
        assertNotNull("the create sheet shows its panel", main)

        // The sheet's view model opens the full form rather than the quick-new panel.
        NativeCoreStub.emitProp(main!!.viewModel, 690009, Variant.ofLongMap(690012L to true).variant)
        idle()
        val form = main.firstOf(CalendarEventEditView::class.java)
        assertNotNull("the full form is shown", form)
        form!!

        NativeCoreStub.emitProp(form.viewModel, 1000022, Variant.ofLongMap(
            1000034L to "Add a title", 1000035L to 60, 1000036L to 3,
            1000038L to "Starts", 1000040L to "Duration",
            1000046L to "Location", 1000047L to "Add a place", 1000048L to 100
        ).variant)
        idle()
        assertEquals("Starts", form.findViewById<WCATextView>(R.id.startTimeTitleTv).text.toString())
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

        form.dispatchSaveRequest()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, handled(1000147).size)
    }

    private fun launch(): CalendarEventCreateActivity {
        return startScreen(CalendarEventCreateActivity::class.java)
    }

    /** The params of the form's (view model 7) handle records for [action] since the last take. */
    private fun handled(action: Int): List<Variant> =
        NativeCoreStub.takeRecords().asList().map { it }
            .filter { it.getString("kind") == "handle" && it.getInt("vm_type") == 7 && it.getInt("action") == action }
            .map { it.get("params") }
}
