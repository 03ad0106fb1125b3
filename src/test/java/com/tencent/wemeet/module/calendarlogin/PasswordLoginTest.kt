package com.tencent.wemeet.module.calendarlogin

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.PasswordLoginActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.PasswordLoginView
import com.tencent.wemeet.sdk.account.view.PasswordInputView
import com.tencent.wemeet.sdk.account.view.PasswordMaskTransformation
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.input.WCATextFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Password login (route calendar_login/password_login, view model 12): the number and the masked
 * password go to the view model as they are typed (action 4, types 1 and 3), the login button
 * sends all three (action 2) once the view model enables it, and a wrong password comes back as
 * the error line (prop 140022).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PasswordLoginTest {
    @Test
    fun theLoginButtonSendsNumberAndPassword() {
        assertEquals(PasswordLoginActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/password_login"))
        val activity = startScreen(PasswordLoginActivity::class.java)
        val view = activity.findViewById<PasswordLoginView>(R.id.passwordLoginView)
        val passwordInput = view.findViewById<PasswordInputView>(R.id.viewPasswordInput)
        val password = passwordInput.findViewById<WCATextFieldView>(R.id.etPassword).getEditText()
        assertTrue(password.transformationMethod is PasswordMaskTransformation)
        // the password field takes its row up to its actions (the visibility toggle)
        layOut(view)
        val actions = passwordInput.findViewById<View>(R.id.actionContainer)
        assertEquals(listOf(0, actions.left, actions.right), listOf(password.left, password.right, (password.parent as View).width))
        // the login button shows before the core names it, in a colour of its own while disabled
        val login = view.findViewById<WCAButton>(R.id.btnLogin)
        NativeCoreStub.emitProp(view.viewModel, 140017, Variant.ofBoolean(false).variant)
        val disabled = login.background.current
        assertTrue(login.width > 0 && login.height > 0)
        // the core names it; as the window lays it out again, its label stands at its centre
        NativeCoreStub.emitProp(view.viewModel, 140011, Variant.ofString("Log in").variant)
        idle()
        val label = login.findViewById<View>(com.tencent.wemeet.uicomponent.R.id.textView)
        assertEquals(centreX(login), centreX(label))

        NativeCoreStub.takeRecords()
        view.findViewById<EditText>(R.id.etPhoneNumber).setText("13800138000")
        password.setText("s3cret!")
        val edits = handledBy(12)
        assertEquals(listOf(1, 3), edits.map { it.second.asMap().getInt("type") })
        assertEquals("s3cret!", edits[1].second.asMap().getString("content"))

        NativeCoreStub.emitProp(view.viewModel, 140017, Variant.ofBoolean(true).variant)
        assertNotSame(disabled, login.background.current)
        shadowOf(login).checkedPerformClick()
        val (action, params) = handledBy(12).single()
        assertEquals(2, action)
        assertEquals("86", params.asMap().getString("area"))
        assertEquals("13800138000", params.asMap().getString("phone"))
        assertEquals("s3cret!", params.asMap().getString("password"))

        NativeCoreStub.emitProp(view.viewModel, 140022, Variant.ofString("Wrong password").variant)
        val error = passwordInput.findViewById<TextView>(R.id.tvErrorInfo)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Wrong password", error.text.toString())
    }

    private fun centreX(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[0] + v.width / 2
}
