package com.tencent.wemeet.sdk.meeting.waitingroom

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.viewModelOf
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.startMeeting
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The in-meeting screen, started as the host starts it with a meeting item, shows its waiting room
 * when the in-meeting view model says so (state 9), with the meeting's code, subject and start time
 * as pushed, and the waiting room's mic switch reaches its view model (type 88).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class WaitingRoomTest {

    @Test
    fun waitingRoomShowsTheMeetingAndSendsItsSwitches() {
        val meeting = startMeeting().get()
        val room = meeting.findViewById<View>(R.id.waitingRoomView)
        assertEquals(View.GONE, room.visibility)

        // the in-meeting view model puts the user in the waiting room (state 9)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.inMeetingRootView), android.R.attr.theme,
            Variant.ofMap("state" to 9).variant)
        idle()
        assertEquals(View.VISIBLE, room.visibility)
        assertEquals(2, meeting.meetingStatus())

        // the meeting code comes through the top bar; subject and start time from the room's view model
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.tvInMeetingMeetingCode), 250073,
            Variant.ofString("123 456 789").variant)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.waitingRoomThemeContent), 390017,
            Variant.ofMap("content_start_time" to "10:00", "content_theme" to "Weekly sync").variant)
        idle()
        assertEquals("123 456 789", meeting.text(R.id.tvWaitingRoomMeetingCode))
        assertEquals("Weekly sync", meeting.text(R.id.waitingRoomThemeContent))
        assertEquals("10:00", meeting.text(R.id.waitingRoomStartTimeContent))

        // a tap on the mic switch sends action 1 with the new state
        NativeCoreStub.takeRecords()
        meeting.findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableMic).performClick()
        assertTrue(NativeCoreStub.takeHandles().any {
            it.getInt("vm_type") == 88 && it.getInt("action") == 1 &&
                it.get("params").asBoolean()
        })
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
