package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.assertInRow
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.viewModel
import com.tencent.calendar.host.viewModelOf
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.permission.WebinarPermissionView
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
 * The webinar member lists page of the in-meeting screen: each row of the panelist and attendee
 * lists asks its view model for its member by index and shows the member sent back, and the search
 * field sends what is typed to the search view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class WebinarMemberListTest {

    @Test
    fun webinarListsShowMembersAndSearch() {
        val screen = startMeeting()
        val meeting = screen.get()
        screen.openPage("webinar_members")
        idle()
        NativeCoreStub.takeRecords()

        // panelists (view model 185): one row per entry, bound by index to its own view model (190)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.panelistsView), 1610010,
            Variant.newList().apply { add(0) }.variant)
        val panelist = meeting.findViewById<RecyclerView>(R.id.panelistsView).rowAt(0)
        assertEquals(0, takeHandles().first { it.getInt("vm_type") == 190 && it.getInt("action") == 1620020 }
            .get("params").asInt())
        NativeCoreStub.emitProp(panelist.viewModel(), 1620009, Variant.ofMap("nickname" to "Carol").variant)
        idle()
        assertEquals("Carol", panelist.findViewById<TextView>(R.id.tvUserName).text.toString())

        // attendees (199): shown once the tabs' view model selects the second tab
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.userListTabIndicator), 1640010, Variant.newList().apply {
            add(Variant.ofLongMap(1640016L to "Panelists", 1640017L to 0))
            add(Variant.ofLongMap(1640016L to "Attendees", 1640017L to 1))
        }.variant)
        NativeCoreStub.emitProp(meeting.viewModelOf(R.id.userListTabIndicator), 1640011, Variant.ofInt(1).variant)
        val attendees = meeting.viewModelOf(R.id.attendeesView)
        NativeCoreStub.emitProp(attendees, 1590011, Variant.ofLongMap(1590014L to "More").variant)
        NativeCoreStub.emitProp(attendees, 1590009, Variant.ofInt(1).variant)
        val attendee = meeting.findViewById<RecyclerView>(R.id.attendeesView).rowAt(0)
        assertEquals(View.VISIBLE, meeting.findViewById<View>(R.id.attendeesView).visibility)
        assertEquals(0, takeHandles().first { it.getInt("vm_type") == 188 && it.getInt("action") == 1580020 }
            .get("params").asInt())
        NativeCoreStub.emitProp(attendee.viewModel(), 1580009, Variant.ofMap("nickname" to "Dan").variant)
        idle()
        assertEquals("Dan", attendee.findViewById<TextView>(R.id.tvUserName).text.toString())

        // search: the typed text goes to the search view model (186)
        meeting.findViewById<EditText>(R.id.search_input_userSearchKeyword).setText("Da")
        val search = takeHandles().first { it.getInt("vm_type") == 186 && it.getInt("action") == 1630034 }
        assertEquals("Da", search.getMap("params")!!.getString(1630037L))

        // the panel: close, title and settings in a row above the search bar, whose field ends at its cancel
        val bar = meeting.findViewById<View>(R.id.webinarSearchBar)
        val panel = (bar.parent as View).also { layOut(it) }
        val close = panel.findViewById<View>(R.id.userlist_close)
        assertInRow(close, panel.findViewById(R.id.titledes), panel.findViewById(R.id.userlistmeetingsetting))
        assertTrue(close.bottom <= bar.top)
        assertInRow(bar.findViewById(R.id.search_input_userSearchKeyword), bar.findViewById(R.id.search_input_userSearchCancel))
        // no result: the notice is centred in the result
        val result = meeting.findViewById<View>(R.id.webinarSearchResult)
        NativeCoreStub.emitProp(result.viewModel(), 1630011, Variant.ofBoolean(true).variant)
        NativeCoreStub.emitProp(result.viewModel(), 1630012, Variant.ofBoolean(true).variant)
        // a permission request's banner: the request, who asks and its button in a row
        val banner = meeting.findViewById<View>(R.id.webinarPermissionBanner)
        NativeCoreStub.emitProp(banner.viewModel(), 620010, Variant.ofBoolean(true).variant)
        NativeCoreStub.emitProp(banner.viewModel(), 620013,
            Variant.ofLongMap(620017L to "Dan", 620018L to "asks to speak", 620019L to "View").variant)
        idle()
        layOut(panel)
        val none = result.findViewById<View>(R.id.userSearchResultNone)
        assertEquals(result.width.toFloat(), (none.left + none.right).toFloat(), 1f)
        assertInRow(*listOf(R.id.webinar_permission_content, R.id.webinar_permission_object, R.id.webinar_permission_btn)
            .map { banner.findViewById<View>(it) }.toTypedArray())

        // the permissions page: back, title and close above the list, reject-all and accept-all under it
        screen.openPage("permissions")
        idle()
        val permissions = meeting.find(WebinarPermissionView::class.java)
        NativeCoreStub.emitProp(permissions.viewModel(), 610009,
            Variant.ofLongMap(610018L to "Requests", 610019L to "Accept all", 610020L to "Reject all").variant)
        layOut(permissions)
        val (back, list, reject) = listOf(R.id.webinar_back, R.id.webinarPermissionList, R.id.rejectAll).map { permissions.findViewById<View>(it) }
        assertInRow(back, permissions.findViewById(R.id.title), permissions.findViewById(R.id.webinar_close))
        assertInRow(reject, permissions.findViewById(R.id.acceptAll))
        assertTrue(back.bottom <= list.top && list.bottom <= reject.top)
    }

    private fun RecyclerView.rowAt(position: Int): View {
        idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
