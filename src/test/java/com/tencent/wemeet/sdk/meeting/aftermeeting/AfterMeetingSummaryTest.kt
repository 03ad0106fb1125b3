package com.tencent.wemeet.sdk.meeting.aftermeeting

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The after-meeting screen hands its view model the meeting it was opened for, shows the summary
 * the view model sends, and sends the back-home tap.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class AfterMeetingSummaryTest {
    @Test
    fun summaryShowsAndSendsItsActions() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startScreen(AfterMeetingSummaryActivity::class.java,
            Intent(app, AfterMeetingSummaryActivity::class.java).putExtra("meeting_id", "1001"))
        // the meeting it was opened for goes to the view model (type 208, action 492)
        assertTrue(NativeCoreStub.takeActions().contains(208 to 492))

        val summary = activity.findViewById<AfterMeetingSummaryView>(R.id.afterMeetingSummaryView)
        NativeCoreStub.emitProp(summary.getViewModel(), 431, Variant.ofLongMap(
            449L to "Meeting ended", 450L to "Weekly sync", 451L to "123 456 789", 452L to "Ended",
            453L to "Host: Li", 454L to "Start", 455L to "10:00", 456L to "Duration", 457L to "45 min",
            458L to "Members", 459L to "6", 460L to "Export member list", 461L to "Questions? Contact the host.",
            462L to "Back to home", 463L to "Book again", 464L to "Contact", 465L to false, 466L to true,
            467L to "Members who joined").variant)
        idle()
        assertEquals("Weekly sync", activity.findViewById<TextView>(R.id.meetingTitle).text.toString())
        assertEquals("Back to home", activity.findViewById<Button>(R.id.btnBackHome).text.toString())

        // back home goes to the view model (action 488)
        activity.findViewById<Button>(R.id.btnBackHome).performClick()
        assertTrue(NativeCoreStub.takeActions().contains(208 to 488))

        // a contact link that ends the description is linked over exactly its text
        NativeCoreStub.emitProp(summary.getViewModel(), 431, Variant.ofLongMap(
            461L to "Questions? Contact the host.", 464L to "Contact the host.").variant)
        idle()
        val desc = activity.findViewById<TextView>(R.id.tvDesc).text as Spanned
        val link = desc.getSpans(0, desc.length, ClickableSpan::class.java).single()
        assertEquals("Contact the host.", desc.subSequence(desc.getSpanStart(link), desc.getSpanEnd(link)).toString())
    }
}
