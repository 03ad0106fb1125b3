/*
 * Drives the two registration screens in order through recorded view-model calls. The register
 * screen opens with session s-1. It is then filled with a number, an SMS code and a checked
 * protocol box, and its submit is checked. The password screen opens next with the same values as
 * extras, and its confirm is checked. The second screen gets its number, code and session only
 * from those extras. They must match what the first step sent for the test to show the values
 * carried through.
 */
package com.tencent.wemeet.module.calendarlogin

import android.content.Intent
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.PasswordSettingActivity
import com.tencent.wemeet.module.calendarlogin.activity.RegisterActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.PasswordWithTipsInputView
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.input.WCATextFieldView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * Registering (route calendar_login/register, view model 6) sends the number, the SMS code and the
 * session it was opened with (action 1); setting the password next (route
 * calendar_login/register/set_password, view model 5) sends the password with the same number,
 * code and session (action 1).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class RegisterAndSetPasswordTest {
    @Test
    fun registerThenSetThePassword() {
        // Checks that the route resolves to the activity before starting it directly, so a broken
        // mapping fails here instead of going unnoticed.
        assertEquals(RegisterActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/register"))
        val app = RuntimeEnvironment.getApplication()
        val register = startScreen(RegisterActivity::class.java,
            Intent(app, RegisterActivity::class.java).putExtra("session", "s-1"))
        // Called after the screen has started and before the input, so the records read below
        // begin with the typing and taps.
        NativeCoreStub.takeRecords()
        register.findViewById<EditText>(R.id.etPhoneNumber).setText("13800138000")
        register.findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().setText("654321")
        // The protocol box is checked before the register button is tapped, and the four calls
        // expected below follow that order.
        register.findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).performClick()
        register.findViewById<CommonProgressButton>(R.id.btnRegister).performClick()
        val actions = handledBy(6)
        // Exactly four calls in this order; the last one, action 1, is the submit whose params are
        // checked next.
        assertEquals(listOf(2, 2, 6, 1), actions.map { it.first })
        val sent = actions.last().second.asMap()
        assertEquals("13800138000", sent.getString("phone"))
        assertEquals("654321", sent.getString("code"))
        assertEquals("s-1", sent.getString("session"))

        assertEquals(PasswordSettingActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/register/set_password"))
        val intent = Intent(app, PasswordSettingActivity::class.java).putExtra("area", "86")
            .putExtra("phone", "13800138000").putExtra("code", "654321").putExtra("from", 1).putExtra("session", "s-1")
        val setting = startScreen(PasswordSettingActivity::class.java, intent)
        // Opening the screen sends action 4 carrying the from extra (1), and single fails if that
        // call is sent more than once or not at all.
        assertEquals(1, handledBy(5).single { it.first == 4 }.second.asMap().getInt("from"))
        setting.findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput)
            .findViewById<EditText>(R.id.etPassword).setText("Passw0rd")
        // Confirm reads the password typed into the inner field of the tips view.
        setting.findViewById<WCAButton>(R.id.btnConfirm).performClick()
        val confirm = handledBy(5).last()
        assertEquals(1, confirm.first)
        assertEquals("Passw0rd", confirm.second.asMap().getString("password"))
        // The code and session come back from the intent extras, since nothing on this screen
        // holds them.
        assertEquals("654321", confirm.second.asMap().getString("code"))
        assertEquals("s-1", confirm.second.asMap().getString("session"))
    }
}
