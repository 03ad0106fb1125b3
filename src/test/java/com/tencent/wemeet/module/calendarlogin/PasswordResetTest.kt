/*
 * Starts the reset screen directly with area, phone, auth code and origin extras, then checks what
 * the screen hands to view model 22. The records are drained after the start so the launch's own
 * handles stay out of the check.
 */
package com.tencent.wemeet.module.calendarlogin

import android.content.Intent
import android.widget.EditText
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.PasswordReSettingActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.PasswordWithTipsInputView
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.button.WCAButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * Resetting the password (route profile/reset_password, view model 22): each edit of the new
 * password goes to the view model (action 5, type 3) and the confirm button sends it with the
 * number and the auth code the screen was opened with (action 1).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PasswordResetTest {
    @Test
    fun theNewPasswordIsSentWithTheAuthCode() {
        assertEquals(PasswordReSettingActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/profile/reset_password"))
        val intent = Intent(RuntimeEnvironment.getApplication(), PasswordReSettingActivity::class.java)
            .putExtra("area", "86").putExtra("phone", "13800138000").putExtra("auth_code", "a-9").putExtra("from", 3)
        val activity = startScreen(PasswordReSettingActivity::class.java, intent)
        NativeCoreStub.takeRecords()
        // The typed text must raise exactly one edit handle; a second edit, or any other view
        // model 22 handle, would break the [5, 1] list.
        activity.findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput)
            .findViewById<EditText>(R.id.etPassword).setText("N3wPassword")
        activity.findViewById<WCAButton>(R.id.btnConfirm).performClick()
        val actions = handledBy(22)
        assertEquals(listOf(5, 1), actions.map { it.first })
        assertEquals(3, actions[0].second.asMap().getInt("type"))
        // The confirm is the second record, so its params carry the typed password alongside the
        // launch extras.
        val sent = actions[1].second.asMap()
        assertEquals("N3wPassword", sent.getString("password"))
        assertEquals("a-9", sent.getString("auth_code"))
        assertEquals("13800138000", sent.getString("phone"))
        assertEquals(3, sent.getInt("from"))
    }
}
