package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.stub.NativeCoreStub.takeHandles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.viewModel
import com.tencent.calendar.host.viewModelOf
import com.tencent.calendar.host.AppProcess
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The in-meeting screen, started as the host starts it with a meeting item, joins the meeting,
 * shows it when the view model says so, and opens its member list, its chat and its meeting info; the top bar's
 * buttons and the quick-reply bar's icons take their own taps, and a hidden password stays hidden; it takes a turn of
 * the phone; a swipe at its top opens the member list only through a waiting-room notice the core sent; Leave leaves
 * the meeting, and Leave and Back close it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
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

        // with a chat message among the bullets, the top bar's hands-free and camera-switch buttons, tapped at their
        // place, reach the top bar's view model (20); the chat input stays closed, and the bullets' close button does
        // not come up, as it does for a touch on the bullets
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.inMeetingBulletView), 170076,
            Variant.ofMap("msg_type" to 0, "msg_sender" to "Alice", "msg_content" to "Hello all").variant)
        idle()
        takeHandles()
        meeting.findViewById<View>(R.id.btnInMeetingHandFree).tapAtPlace()
        assertSent(20, 8)
        meeting.findViewById<View>(R.id.btnInMeetingCameraSwitch).tapAtPlace()
        assertSent(20, 9)
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.ivBulletClose).visibility)
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.layoutInput).visibility)

        // with the password and meeting code hidden, a password the top bar is then sent stays hidden
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.tvPassword), 250106, Variant.ofBoolean(true).variant)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.tvPassword), 250100, Variant.ofString("654321").variant)
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.tvPassword).visibility)

        // the quick-reply bar: its emoji icon sends 10 to the chat's view model (68); one tap on its message field opens
        // the chat input
        meeting.findViewById<View>(R.id.iv_quick_chat_emoji_unfold).tapAtPlace()
        assertSent(68, 10)
        meeting.findViewById<View>(R.id.et_bullet_msg).tapAtPlace()
        assertEquals(View.VISIBLE, meeting.findViewById<View>(R.id.layoutInput).visibility)
        meeting.hideInputPanel()

        // the phone turns to landscape (the screen takes the turn itself): a tap on a bullet brings up their close
        // button; back in portrait the bullets have their size again
        val bullets = meeting.findViewById<View>(R.id.inMeetingBulletView)
        val size = bullets.width to bullets.height
        screen.turn("+land")
        meeting.findViewById<ViewGroup>(R.id.bulletContainer).getChildAt(0).tapAtPlace()
        assertTrue(meeting.findViewById<View>(R.id.ivBulletClose).isShown)
        screen.turn("+port")
        assertEquals(size, bullets.width to bullets.height)

        // a tap on a bullet shows their close button, which hides them (5, false); the show button the panel then
        // offers shows them (5, true)
        meeting.findViewById<ViewGroup>(R.id.bulletContainer).getChildAt(0).tapAtPlace()
        meeting.findViewById<View>(R.id.ivBulletClose).tapAtPlace()
        assertFalse(assertSent(68, 5).asBoolean())
        assertEquals(View.GONE, bullets.visibility)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.ivBulletShow), 170082, Variant.ofMap("show_bulletmsg_panel" to false,
            "is_show_chat" to true, "is_show_emoji" to true, "is_immersive" to false).variant)
        meeting.findViewById<View>(R.id.ivBulletShow).tapAtPlace()
        assertTrue(assertSent(68, 5).asBoolean())
        assertEquals(View.VISIBLE, bullets.visibility)

        // with no waiting-room notice, a swipe down at the top of the meeting, where the notice lies hidden, opens nothing
        val notice = meeting.findViewById<View>(R.id.waitingRoomNtfView)
        val at = IntArray(2).also { notice.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 100, MotionEvent.ACTION_UP to 200)) {
            notice.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + dy, action, at[0] + notice.width / 2f, at[1] + notice.height / 2f + dy, 0))
        }
        idle()
        assertFalse(takeHandles().any { it.getInt("vm_type") == 87 })
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.inMeetingChildPage).visibility)

        // member list: the waiting-room notice, once the core sends it, opens it, and it shows what its view model sends
        NativeCoreStub.emitProp(notice.viewModel(), 390029, Variant.ofMap("waiting_room_no_notification" to "Don't remind",
            "waiting_room_open_waiting_room" to "View").variant)
        NativeCoreStub.emitProp(notice.viewModel(), 390030, Variant.ofMap("notification_is_visible" to true,
            "notification_animation_type" to 1).variant)
        NativeCoreStub.emitProp(notice.viewModel(), 390031, Variant.ofString("2 people waiting").variant)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // the title's number and last word, its first and last characters, are wm_k8
        val title = meeting.findViewById<TextView>(R.id.waitingRoomNotificationTitle).text as Spanned
        for (i in listOf(0, title.length - 1)) {
            assertTrue("character $i is wm_k8", title.getSpans(i, i + 1, ForegroundColorSpan::class.java).any {
                it.foregroundColor == meeting.getColor(R.color.wm_k8) && title.getSpanStart(it) <= i && title.getSpanEnd(it) > i })
        }
        meeting.findViewById<View>(R.id.waitingRoomNotificationCheckout).tapAtPlace()
        assertSent(87, 1)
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

        // meeting info: the meeting's link, once the view model sends it, has its copy button right after its last line
        meeting.closeChildPage()
        screen.openPage("meeting_info")
        idle()
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.msginfoContainer), 250121, Variant.ofMap(
            "meeting_url_title" to "Link", "meeting_url" to "https://meeting.tencent.com/dm/a1b2c3d4e5").variant)
        idle()
        val link = meeting.findViewById<TextView>(R.id.meetingUrl)
        assertEquals(link.layout.getLineRight(link.lineCount - 1).toInt(), (link.parent as ViewGroup).getChildAt(1).left)

        // Leave, once the top bar's view model names it, leaves the meeting: the in-meeting view model is told (13) and
        // the screen closes
        meeting.closeChildPage()
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.btnInMeetingExit), 250075, Variant.ofMap("exit_text" to "Leave", "exit_text_color" to "#FFE54545").variant)
        meeting.findViewById<View>(R.id.btnInMeetingExit).tapAtPlace()
        assertSent(16, 13)
        assertTrue(meeting.isFinishing)

        // Back on a meeting screen closes it, and its window goes
        val again = startMeeting()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            again.get().window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        }
        assertTrue(again.get().isFinishing)
        again.pause().stop().destroy()
    }
}
