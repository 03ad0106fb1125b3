package com.tencent.wemeet.module.settings

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.tapRow
import com.tencent.wemeet.module.settings.activity.ChattingSettingActivity
import com.tencent.wemeet.module.settings.activity.LanguageSelectListActivity
import com.tencent.wemeet.module.settings.activity.UserListMeetingSettingActivity
import com.tencent.wemeet.module.settings.view.LanguageSelectRecyclerView
import com.tencent.wemeet.module.settings.view.UserListSettingRecyclerView
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.settings.ChatSettingView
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
 * The settings screens SettingsScreensTest leaves out (chat, language, member list) open when the
 * host starts them, show their view model's list and send what the user picks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class SettingsMoreScreensTest {
    @Test
    fun chatLanguageAndMemberListScreensSendWhatIsPicked() {
        // chat: who may chat; a tap on an option sends it (action 0) with its wording
        val chat = open(ChattingSettingActivity::class.java).find(ChatSettingView::class.java)
        NativeCoreStub.emitProp(chat.getViewModel(), 170120, Variant.ofList(listOf(
            mapOf("type" to 1, "wording" to "Everyone", "checked" to true),
            mapOf("type" to 1, "wording" to "Host only", "checked" to false))).variant)
        val options = chat.find(RecyclerView::class.java)
        tapRow(options, 1)
        val picked = takeHandles().single { it.getInt("vm_type") == 71 }
        assertEquals(0, picked.getInt("action"))
        assertEquals("Host only", picked["params"].asMap().getString("wording"))

        // language: the list shows, the checked language is reported as selected (393), and the
        // device language is given when asked (394)
        val languages = open(LanguageSelectListActivity::class.java).find(LanguageSelectRecyclerView::class.java)
        NativeCoreStub.emitProp(languages.getViewModel(), 377, Variant.ofList(listOf(
            mapOf("title" to "English", "checked" to false),
            mapOf("title" to "Chinese", "checked" to true))).variant)
        idle()
        assertEquals(2, languages.adapter!!.itemCount)
        val selected = takeHandles().first { it.getInt("action") == 393 }
        assertEquals("Chinese", selected["params"].asMap().getString("title"))
        NativeCoreStub.emitProp(languages.getViewModel(), 376, Variant.ofMap().variant)
        assertTrue(takeHandles().any { it.getInt("action") == 394 })
        // the user picks English; a shorter list with no language flagged then selects its first row
        languages.getChildAt(0).tapAtPlace()
        NativeCoreStub.emitProp(languages.getViewModel(), 377, Variant.ofList(listOf(
            mapOf("title" to "English", "checked" to false))).variant)
        idle()
        assertEquals(1, languages.adapter!!.itemCount)

        // member list settings: the header above the list shows the core's title (90161)
        val screen = open(UserListMeetingSettingActivity::class.java)
        val members = screen.find(UserListSettingRecyclerView::class.java)
        NativeCoreStub.emitProp(members.getViewModel(), 90161, Variant.ofString("Member settings").variant)
        val title = screen.findViewById<TextView>(R.id.tv_middle)
        assertEquals("Member settings", title.text.toString())
        assertTrue("the title stands above the list", title.isShown && title.height > 0 && screen.find(HeaderView::class.java).bottom <= members.top)
        // a tap on a plain row sends the row's setting (action 0)
        NativeCoreStub.emitProp(members.getViewModel(), 90165, Variant.ofList(listOf(
            mapOf("name" to "Members join muted", "id" to 3, "enable" to true))).variant)
        tapRow(members, 0)
        val row = takeHandles().single { it.getInt("vm_type") == 7 }
        assertEquals(0, row.getInt("action"))
        assertEquals(3, row["params"].asMap().getInt("id"))
        // the header's back closes the screen
        screen.findViewById<View>(R.id.left_container).tapAtPlace()
        assertTrue(screen.isFinishing)
    }

    /** Screens close themselves until the app's start (on its threads) has loaded the core. */
    private fun open(screen: Class<out Activity>): Activity {
        return startScreen(screen).also { NativeCoreStub.takeRecords() }
    }

    /** Clicks a row of the list, as its window laid it out, the way accessibility services do. */
    private fun tapRow(list: RecyclerView, position: Int) {
        idle()
        list.getChildAt(position).tapRow()
    }
}
