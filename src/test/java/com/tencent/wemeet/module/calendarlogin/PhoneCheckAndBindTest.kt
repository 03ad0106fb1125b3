/*
 * Walks three screens in order, each started directly by startScreen with its own extras, and
 * reads what each hands its view model through handledBy. The checking screen fills its number
 * field from the phone extra. On the binding screen, the launch actions are read before any
 * typing, and the records are drained after typing so only the confirm remains. The guest check is
 * started with no extras.
 */
package com.tencent.wemeet.module.calendarlogin

import android.content.Intent
import android.widget.EditText
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.GuestCheckPhoneActivity
import com.tencent.wemeet.module.calendarlogin.activity.PhoneNumBindingActivity
import com.tencent.wemeet.module.calendarlogin.activity.PhoneNumCheckingActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.PhoneNumberBindingView
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.input.WCATextFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * Checking a number (route calendar_login/common/check_phone_number, view model 4) sends number,
 * code and origin (action 1100028). Binding one (route calendar_login/bind_phone, view model 18)
 * hands the launch extras to the view model (actions 8 and 9), confirms with the command of the
 * opening page (4 for the profile) and closes once the view model reports the binding done
 * (state 1). The guest's phone check (view model 10) opens and confirms (action 820034).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PhoneCheckAndBindTest {
    @Test
    fun checkANumberThenBindIt() {
        assertEquals(PhoneNumCheckingActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/common/check_phone_number"))
        val app = RuntimeEnvironment.getApplication()
        val check = startScreen(PhoneNumCheckingActivity::class.java,
            Intent(app, PhoneNumCheckingActivity::class.java).putExtra("phone", "13800138000").putExtra("from", 2))
        // The number field is filled from the phone extra before anything is typed.
        assertEquals("13800138000", check.findViewById<EditText>(R.id.etPhoneNumber).text.toString())
        NativeCoreStub.takeRecords()
        check.findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().setText("112233")
        check.findViewById<WCAButton>(R.id.btnConfirm).performClick()
        // Typing the code may also send handles, so last() picks the final one, which must be the
        // confirm carrying the code and the from extra of 2.
        val confirm = handledBy(4).last()
        assertEquals(1100028, confirm.first)
        assertEquals("112233", confirm.second.asMap().getString("code"))
        assertEquals(2, confirm.second.asMap().getInt("from"))

        assertEquals(PhoneNumBindingActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/bind_phone"))
        val bind = startScreen(PhoneNumBindingActivity::class.java,
            Intent(app, PhoneNumBindingActivity::class.java).putExtra("from_page", "profile").putExtra("auth_code", "a-1"))
        // The filter keeps only actions 8 and 9, so other launch handles do not matter, but each
        // must come exactly once, 8 before 9.
        assertEquals(listOf(8, 9), handledBy(18).map { it.first }.filter { it == 8 || it == 9 })
        bind.findViewById<EditText>(R.id.etPhoneNumber).setText("13900139000")
        bind.findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().setText("445566")
        // The drain comes after typing, so single() sees only the confirm; a from_page of
        // "profile" yields command 4.
        NativeCoreStub.takeRecords()
        bind.findViewById<CommonProgressButton>(R.id.btnConfirm).performClick()
        val (command, params) = handledBy(18).single()
        assertEquals(4, command)
        assertEquals("13900139000", params.asMap().getString("phone"))
        assertEquals("a-1", params.asMap().getString("auth_code"))

        val view = bind.findViewById<PhoneNumberBindingView>(R.id.phoneNumberBindingView)
        // The check below runs without idling, so the close on state 1 must happen within emitProp
        // itself.
        NativeCoreStub.emitProp(view.viewModel, android.R.attr.theme, Variant.ofMap("state" to 1).variant)
        assertTrue(bind.isFinishing)

        // the guest's phone check opens and confirms
        val guest = startScreen(GuestCheckPhoneActivity::class.java)
        // With no extras, the guest screen must stay open after starting.
        assertFalse(guest.isFinishing)
        NativeCoreStub.takeRecords()
        guest.findViewById<CommonProgressButton>(R.id.btnConfirm).performClick()
        // last() takes the final view model 10 handle after the tap, which must be 820034.
        assertEquals(820034, handledBy(10).last().first)
    }
}
