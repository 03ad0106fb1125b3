/*
 * Opens the participant list through its route, then stands in for view model 12 by emitting props
 * straight to the view's view model: the labels, the reply counts and one page of participants. It
 * checks the header total and each row's name, status and role icon against those props. A failed
 * load of the next page is then emitted, and the test checks that the error layout shows and that
 * the reload button sends 1020054 to view model 12. The order of props before a single idle does
 * not matter, since none reach the views until the looper runs.
 */
package com.tencent.wemeet.module.calendarevent

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.find
import com.tencent.wemeet.module.calendarevent.EventScreens.idle
import com.tencent.wemeet.module.calendarevent.EventScreens.open
import com.tencent.calendar.host.sent
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventParticipantListActivity
import com.tencent.wemeet.module.calendarevent.view.eventparticipant.CalendarEventParticipantListView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.WCATextView
import org.junit.Assert.assertEquals
import org.junit.Test
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The participant list (view model 12) shows each participant with their reply, the creator with
 * the creator's label, and asks its view model for the next page when a failed load is retried.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class ParticipantListTest {

    @Test
    fun listShowsTheRepliesAndRetryAsksForTheNextPage() {
        val screen = open("wecalendar://page/calendar/event/participant_list", CalendarEventParticipantListActivity::class.java)
        val view = screen.find(CalendarEventParticipantListView::class.java)
        val vm = view.getViewModel()
        // The labels: the reply texts and "Organiser", which the first row must show in place of a
        // reply.
        NativeCoreStub.emitProp(vm, 1020010, Variant.ofLongMap(
            1020022L to "Participants", 1020025L to "Accepted", 1020026L to "Declined", 1020027L to "Maybe",
            1020028L to "No reply", 1020030L to "Organiser", 1020031L to "Could not load", 1020032L to "Retry").variant)
        NativeCoreStub.emitProp(vm, 1020012, Variant.ofLongMap(
            1020043L to "2 guests", 1020044L to "1", 1020045L to "0", 1020046L to "1", 1020047L to "0").variant)
        // Rows come as maps keyed by the decimal text of their long keys; these values make Anna's
        // row the organiser's and Ben's "No reply".
        NativeCoreStub.emitProp(vm, 1020009, Variant.ofList(listOf(
            mapOf("1020015" to "Anna", "1020016" to "", "1020018" to 1, "1020017" to 1),
            mapOf("1020015" to "Ben", "1020016" to "", "1020018" to 2, "1020017" to 0))).variant)
        idle()
        assertEquals("2 guests", view.findViewById<WCATextView>(R.id.text_total).text.toString())

        val list = view.findViewById<RecyclerView>(R.id.participantRv)
        // Rows get view holders only once laid out; without this, findViewHolderForAdapterPosition
        // gives null and the !! below throws.
        layOut(list)
        val row = { i: Int -> list.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals("Anna", row(0).findViewById<WCATextView>(R.id.nicknameTv).text.toString())
        assertEquals("Organiser", row(0).findViewById<WCATextView>(R.id.statusTv).text.toString())
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.ivRole).visibility)
        assertEquals("No reply", row(1).findViewById<WCATextView>(R.id.statusTv).text.toString())

        // the next page fails to load: the error shows, and retry asks again
        NativeCoreStub.emitProp(vm, 1020011, Variant.ofLongMap(1020036L to false, 1020037L to true, 1020038L to true).variant)
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutError).visibility)
        // Drops the records so far, so the check after the tap sees what the reload sends.
        NativeCoreStub.takeRecords()
        view.findViewById<View>(R.id.reloadBtn).performClick()
        sent(12, 1020054)
    }
}
