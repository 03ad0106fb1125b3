/*
 * Starts the home screen, drops what was recorded during its start, then pushes a state-4 list of
 * two meetings through the list view's view model. It checks that the recycler holds two items
 * with the empty tip gone, taps the second card, and looks for a handle to view model 12 carrying
 * that meeting's id. The meeting helper builds each item's map.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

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
import com.tencent.wemeet.sdk.meeting.premeeting.home.view.HomeMeetingListView
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The meeting home lists the meetings its view model sends, and opening one or the history goes
 * to the list's view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class MeetingHomeTest {
    @Test
    fun homeListsMeetingsAndSendsWhatIsTapped() {
        val activity = startScreen(HomeActivity::class.java)
        // Clears earlier records, so the handles checked after the tap come only from this test's
        // steps.
        NativeCoreStub.takeRecords()

        // the list's view model (type 12) sends its meetings as its state's data
        val listView = activity.findViewById<HomeMeetingListView>(R.id.meetingListView)
        NativeCoreStub.emitProp(listView.getViewModel(), android.R.attr.theme, Variant.ofMap(mapOf(
            "state" to 4,
            "data" to mapOf("meeting_list" to listOf(
                meeting(42L, "Weekly sync", "123 456 789"), meeting(43L, "Design review", "987 654 321")))
        )).variant)
        // Runs pending main-thread work, so the pushed list reaches the adapter before anything is
        // checked.
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rvMeetingList)
        // Lays the list out so row view holders exist; findViewHolderForAdapterPosition(1) would
        // otherwise return null and the !! would throw.
        layOut(list)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvHomeEmptyPicTip).visibility)

        // a tap on a meeting's card asks for that meeting (action 0 with its id)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.wmCardView).performClick()
        // Uses any because the tap may record other handles; the card at position 1 is the second
        // meeting, so its id is 43L.
        assertTrue(NativeCoreStub.takeHandles().any {
            it.getInt("vm_type") == 12 && it.getInt("action") == 0 &&
                it.get("params").asInteger() == 43L
        })
    }

    /**
     * Only the id, subject and code differ between items; begin and end times are 3600 apart, and
     * the other fields are the same for both.
     */
    private fun meeting(id: Long, subject: String, code: String) = mapOf(
        "meeting_id" to id, "subject" to subject, "formatted_meeting_code" to code,
        "begin_time" to 1_700_000_000L, "end_time" to 1_700_003_600L, "week" to "Tue",
        "mobile_delete_title" to "Delete", "mobile_delete_type" to 1,
        "meeting_type_text_visible" to false, "meeting_type_text" to "",
        "action_menu" to mapOf("default_visible" to true, "items" to listOf(mapOf("title" to "Join")))
    )
}
