package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.assertInRow
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.tapRow
import com.tencent.calendar.host.viewModel
import com.tencent.calendar.host.viewModelOf
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.stub.NativeCoreStub.takeHandles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * In the meeting, the member list shows the members its view model sends and a tap on one hands
 * the member to the member menu's view model; the chat shows a message that arrives, and its
 * entry opens the message input; a tap on the recipient box, in the input and in the chat page,
 * reaches the chat's view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class InMeetingMembersChatTest {

    @Test
    fun membersAndChatOfTheMeeting() {
        val screen = startMeeting()
        val meeting = screen.get()

        // member list: the rows after the search and tab rows are the members sent
        screen.openPage("members")
        idle()
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.userListView), 240020, Variant.ofList(listOf(
            mapOf("user_id" to "u1", "nickname" to "Alice"),
            mapOf("user_id" to "u2", "nickname" to "Bob"))).variant)
        idle()
        val list = meeting.findViewById<RecyclerView>(R.id.userListView)
        val bob = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("Alice", list.findViewHolderForAdapterPosition(2)!!.itemView
            .findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("Bob", bob.findViewById<TextView>(R.id.tvUserName).text.toString())
        // the search row above them: its hint takes the row
        val search = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(search.width, search.findViewById<View>(R.id.search_input_userSearchKeyword_hint).width)
        // the host settings: a row's title at its start, its switch at its end
        val settings = meeting.findViewById<RecyclerView>(R.id.rvHostSetting)
        NativeCoreStub.emitProp(settings.viewModel(), 230029, Variant.ofList(listOf(
            mapOf("title" to "Mute on entry", "id" to 1, "checked" to true, "item_style" to 0))).variant)
        layOut(settings)
        val setting = settings.findViewHolderForAdapterPosition(0)!!.itemView
        assertInRow(setting.findViewById(R.id.title), setting.findViewById(R.id.sw))
        NativeCoreStub.takeRecords()
        bob.tapRow()
        val tapped = takeHandles().first { it.getInt("vm_type") == 35 && it.getInt("action") == 1 }
        assertEquals("u2", tapped.getMap("params")!!.getString("user_id"))

        // chat: a message sent to the meeting shows among the chat bullets
        meeting.closeChildPage()
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.inMeetingBulletView), 170076,
            Variant.ofMap("msg_type" to 0, "msg_sender" to "Alice", "msg_content" to "Hello all").variant)
        idle()
        val bullets = meeting.findViewById<ViewGroup>(R.id.bulletContainer)
        assertEquals(1, bullets.childCount)
        assertTrue(bullets.getChildAt(0).findViewById<TextView>(R.id.tvAllContent).text.contains("Hello all"))

        // its entry icon, tapped at its place, opens the message input and tells the chat's view model
        takeHandles()
        meeting.findViewById<View>(R.id.iv_quick_chat_msg_unfold).tapAtPlace()
        assertEquals(View.VISIBLE, meeting.findViewById<View>(R.id.layoutInput).visibility)
        assertTrue(takeHandles().any { it.getInt("vm_type") == 68 && it.getInt("action") == 8 })

        // the recipient box of the input panel: a tap at its place reaches the chat's view model, and it reads
        // "Send to"; then the chat page's own, with the label the core sends
        val box = meeting.findViewById<View>(R.id.layoutInput).findViewById<View>(R.id.layout_msg_to)
        box.tapAtPlace()
        assertTrue(takeHandles().any { it.getInt("vm_type") == 68 && it.getInt("action") == 1 })
        assertEquals("Send to", box.find<TextView>().text.toString())
        screen.openPage("chatting")
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.chattingToolbarContainer), 170051, Variant.ofString("Everyone").variant)
        meeting.findViewById<View>(R.id.inMeetingChildPageContainer).findViewById<View>(R.id.layout_msg_to).tapAtPlace()
        assertTrue(takeHandles().any { it.getInt("vm_type") == 68 && it.getInt("action") == 1 })
    }
}
