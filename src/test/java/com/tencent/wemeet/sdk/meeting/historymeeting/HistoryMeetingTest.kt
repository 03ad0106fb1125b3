/*
 * Starts the history meeting screen in the app process, sends its view model one list prop through
 * NativeCoreStub, and checks that the RecyclerView shows both meetings. Tapping a row must then
 * send a handle record that carries that row's own meeting id.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.historymeeting.view.HistoryMeetingView
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * History meetings: the screen shows the meetings its view model sends, and a tap on one asks the
 * view model to open it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class HistoryMeetingTest {
    @Test
    fun historyMeetingsShowAndOpenTheTappedMeeting() {
        val activity = startScreen(HistoryMeetingActivity::class.java)
        // Discards the records made while the screen started, so the takeHandles search at the end
        // sees only what the tap produced.
        NativeCoreStub.takeRecords()

        val screen = activity.findViewById<HistoryMeetingView>(R.id.viewHistoryMeeting)
        // A single prop carries the whole list state: meeting_list holds two meetings with ids
        // 1001 and 1002, and no_item is false, so the list rather than the empty text should show.
        NativeCoreStub.emitProp(screen.getViewModel(), 430027, Variant.ofMap(mapOf(
            "has_more" to false, "action_type" to 0, "is_edit" to false, "delete_text" to "Delete",
            "delete_enable" to false, "state" to 0, "no_item" to false, "no_item_text" to "",
            "meeting_list" to listOf(
                mapOf("meeting_id" to "1001", "subject" to "Weekly sync", "formatted_meeting_code" to "123 456 789"),
                mapOf("meeting_id" to "1002", "subject" to "Design review", "formatted_meeting_code" to "987 654 321"))
        )).variant)
        idle()

        val list = activity.findViewById<RecyclerView>(R.id.rvHistoryMeetingList)
        // findViewHolderForAdapterPosition finds only rows that have been bound, so the list is
        // laid out before row 1 is looked up.
        layOut(list)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.visibility)

        // a tap on the second meeting asks the view model (type 103) to open it (action 1)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Searched with any rather than by position, so other handle records sent around the tap
        // don't matter; the params must carry 1002, the id of the second row, which shows the
        // tapped row's own data is sent.
        assertTrue(NativeCoreStub.takeHandles().any {
            it.getInt("vm_type") == 103 && it.getInt("action") == 1 &&
                it.get("params").asMap().getString("meeting_id") == "1002"
        })
    }
}
