/*
 * Opens the personal meeting room screen and pushes three props to its view model: texts, the
 * room's id and password, and its switches. It then checks that the screen shows them and that
 * saving sends them back. The apply record combines the edited password with values the screen
 * kept from the props. For that reason the id and both switches must stay unchanged between
 * showing and saving.
 */
package com.tencent.wemeet.module.settings

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.settings.activity.PersonalMeetingSettingActivity
import com.tencent.wemeet.module.settings.view.PersonalMeetingSettingView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The personal meeting room screen shows the room its view model sends, and apply sends the
 * values the user set (here a new password) back to the view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PersonalMeetingRoomTest {

    @Test
    fun roomShowsWhatTheViewModelSendsAndApplySendsTheValuesTyped() {
        val activity = startScreen(PersonalMeetingSettingActivity::class.java)
        val screen = activity.findViewById<PersonalMeetingSettingView>(R.id.rootView)
        val vm = screen.getViewModel()
        // Called before the props are sent, so startup records do not mix with the apply picked
        // out below.
        NativeCoreStub.takeRecords()

        // the texts, the room and its switches as the view model sends them
        NativeCoreStub.emitProp(vm, 90188, Variant.ofMap(
            "main_title" to "Personal meeting room", "button_apply" to "Save", "button_cancel" to "Cancel",
            "personal_meeting_id_title" to "Meeting ID", "password_title" to "Password",
            "change_personal_meeting_id_title" to "Change meeting ID").variant)
        NativeCoreStub.emitProp(vm, 90187, Variant.ofMap(
            "personal_meeting_id" to "123 456 789", "password" to "1111").variant)
        NativeCoreStub.emitProp(vm, 90190, Variant.ofMap(
            "password_switch" to true, "allow_enter_before_host_switch" to true).variant)
        idle()
        assertEquals("123 456 789", activity.findViewById<TextView>(R.id.tvPersonalMeetingCode).text.toString())
        assertEquals("Meeting ID", activity.findViewById<TextView>(R.id.tvPersonalMeetingCodeTitle).text.toString())
        assertEquals("Save", activity.findViewById<TextView>(R.id.tv_right).text.toString())
        val password = activity.findViewById<EditText>(R.id.etPassword)
        // With password_switch sent as true, the password field is visible and holds the sent
        // value 1111.
        assertEquals(View.VISIBLE, password.visibility)
        assertEquals("1111", password.text.toString())
        assertTrue(activity.findViewById<CheckBox>(R.id.cbPersonalMeetingAllowEnteringBeforeHost).isChecked)

        // the user types a new password and saves: apply (1) carries the room as set on screen
        password.setText("8888")
        // The save tap goes to right_container, the header side whose label tv_right showed Save.
        activity.findViewById<View>(R.id.right_container).performClick()
        // single with action 1 fails if the tap sends no apply or more than one; the record also
        // names view model type 9, which is checked next.
        val apply = NativeCoreStub.takeHandles().single { it.getInt("action") == 1 }
        assertEquals(9, apply.getInt("vm_type"))
        val params = apply["params"].asMap()
        assertEquals("8888", params.getString("password"))
        // The id was never edited, so it comes back exactly as sent, spaces included.
        assertEquals("123 456 789", params.getString("personal_meeting_id"))
        assertTrue(params.getBoolean("password_switch"))
        // Both switches return as true, as the props set them, even though only the password
        // changed.
        assertTrue(params.getBoolean("allow_enter_before_host_switch"))
    }
}
