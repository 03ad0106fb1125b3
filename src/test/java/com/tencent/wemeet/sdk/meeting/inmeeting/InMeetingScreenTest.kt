package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.stub.NativeCoreStub.takeHandles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.viewModelOf
import com.tencent.calendar.host.AppProcess
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The in-meeting screen, started as the host starts it with a meeting item, joins the meeting,
 * shows it when the view model says so, and opens its member list and its chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class InMeetingScreenTest {

    @Test
    fun inMeetingScreenWithItsMemberListAndChat() {
        val screen = startMeeting()
        val meeting = screen.get()

        // the screen asks the in-meeting view model (type 16) to join the meeting of the item
        val join = takeHandles().first { it.getInt("vm_type") == 16 && it.getInt("action") == 6 }
        assertEquals("123456789", join.getMap("params")!!.getString("meeting_code"))

        // the view model reports the meeting joined (state 8): the meeting shows
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.inMeetingRootView), android.R.attr.theme,
            Variant.ofMap("state" to 8).variant)
        idle()
        assertEquals(1, meeting.meetingStatus())

        // member list: the waiting-room notice opens it, and it shows what its view model sends
        meeting.findViewById<View>(R.id.waitingRoomNotificationCheckout).performClick()
        assertTrue(takeHandles().any { it.getInt("vm_type") == 87 && it.getInt("action") == 1 })
        assertEquals(View.VISIBLE, meeting.findViewById<View>(R.id.inMeetingChildPage).visibility)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.titledes), 240023, Variant.ofString("Members (2)").variant)
        idle()
        assertEquals("Members (2)", meeting.findViewById<TextView>(R.id.titledes).text.toString())

        // chat: a view in the meeting starts the screen again on its chat page
        meeting.closeChildPage()
        screen.openPage("chatting")
        idle()
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.sendToUserName), 170051, Variant.ofString("Everyone").variant)
        idle()
        assertEquals("Everyone", meeting.findViewById<TextView>(R.id.sendToUserName).text.toString())
    }
}
