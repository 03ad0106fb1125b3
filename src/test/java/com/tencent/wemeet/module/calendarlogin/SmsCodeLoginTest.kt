package com.tencent.wemeet.module.calendarlogin

import android.widget.EditText
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.SmsCodeLoginActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.SmsCodeInputView
import com.tencent.wemeet.module.calendarlogin.view.SmsCodeLoginView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.WCATextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * SMS code login (route calendar_login/sms_code_login). Every edit of the phone number goes to the
 * login view model (type 14, action 4, type 1); the code input's view model (type 23) judges it
 * and enables "get code" (prop 140178) only for a full number. An empty or short number leaves the
 * button disabled, so no request goes out; a full one sends the code request (action 1) with the
 * number, the area code and business id 2.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class SmsCodeLoginTest {
    @Test
    fun onlyAFullNumberSendsTheCodeRequest() {
        assertEquals(SmsCodeLoginActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/sms_code_login"))
        val activity = startScreen(SmsCodeLoginActivity::class.java)
        val login = activity.findViewById<SmsCodeLoginView>(R.id.smsCodeLoginView)
        val codeInput = activity.findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput)
        val phone = activity.findViewById<EditText>(R.id.etPhoneNumber)
        val getCode = codeInput.findViewById<WCATextView>(R.id.btnGetSmsCode)

        for (number in listOf("", "138")) {
            NativeCoreStub.takeRecords()
            phone.setText(number)
            val edit = handledBy(14).single()
            assertEquals(4, edit.first)
            assertEquals(1, edit.second.asMap().getInt("type"))
            assertEquals(number, edit.second.asMap().getString("content"))
            NativeCoreStub.emitProp(codeInput.viewModel, 140178, Variant.ofBoolean(false).variant)
            assertFalse(getCode.isEnabled)
            assertThrows(RuntimeException::class.java) { shadowOf(getCode).checkedPerformClick() }
            assertTrue(handledBy(23).isEmpty())
        }

        phone.setText("13800138000")
        NativeCoreStub.emitProp(codeInput.viewModel, 140178, Variant.ofBoolean(true).variant)
        NativeCoreStub.emitProp(login.viewModel, 140166, Variant.ofBoolean(true).variant)
        NativeCoreStub.takeRecords()
        shadowOf(getCode).checkedPerformClick()
        val (action, params) = handledBy(23).single()
        assertEquals(1, action)
        assertEquals("13800138000", params.asMap().getString("phone"))
        assertEquals("86", params.asMap().getString("area"))
        assertEquals(2, params.asMap().getInt("business_id"))
    }
}
