/*
 * Opens the code-check screen with area, phone and from extras and follows the code through it. It
 * covers the request sent on start and the six boxes filling one by one as focus moves on. It also
 * covers the submit on the last digit and the reset when the view model reports state 2. The
 * extras put here are read back in both the request and the submit, so changing one means changing
 * its assertion.
 */
package com.tencent.wemeet.module.calendarlogin

import android.content.Intent
import android.widget.EditText
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.VerCodeCheckingActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.VerCodeCheckingView
import com.tencent.wemeet.sdk.account.view.VerificationCodeView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * Checking an SMS code (route common/check_sms_code, view model 19): the screen asks for a code for
 * the number it was opened with (action 4, business id 3), takes it in six one-digit boxes, and
 * sends it once the sixth digit is in (action 3). A finished check (state 2) empties the boxes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class VerCodeCheckingTest {
    @Test
    fun sixDigitsInSixBoxesAreSentAsTheCode() {
        assertEquals(VerCodeCheckingActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/common/check_sms_code"))
        val intent = Intent(RuntimeEnvironment.getApplication(), VerCodeCheckingActivity::class.java)
            .putExtra("area", "86").putExtra("phone", "13800138000").putExtra("from", 1)
        val activity = startScreen(VerCodeCheckingActivity::class.java, intent)
        val view = activity.findViewById<VerCodeCheckingView>(R.id.verCodeCheckingView)
        // Uses first, not single, because startup may record other view model 19 calls, and only
        // the one with action 4 is the code request.
        val request = handledBy(19).first { it.first == 4 }.second.asMap()
        assertEquals("13800138000", request.getString("phone"))
        assertEquals(3, request.getInt("business_id"))

        val code = view.findViewById<VerificationCodeView>(R.id.viewVerificationView)
        val boxes = (0 until code.childCount).map { code.getChildAt(it) as EditText }
        assertEquals(6, boxes.size)
        "12345".forEachIndexed { i, digit -> boxes[i].setText(digit.toString()) }
        // After five digits, focus has moved on to the sixth box and no code has been sent yet.
        assertTrue(boxes[5].isFocused)
        assertTrue(handledBy(19).none { it.first == 3 })
        boxes[5].setText("6")
        // The sixth digit completes the code and triggers the send, and single fails if any other
        // view model 19 record comes with it.
        val (action, params) = handledBy(19).single()
        assertEquals(3, action)
        assertEquals("123456", params.asMap().getString("code"))
        assertEquals("86", params.asMap().getString("area"))
        assertEquals(1, params.asMap().getInt("from"))

        // A finished check empties every box and puts focus back on the first, ready for a new
        // code.
        NativeCoreStub.emitProp(view.viewModel, android.R.attr.theme, Variant.ofMap("state" to 2).variant)
        assertEquals("", code.code)
        assertTrue(boxes[0].isFocused)
    }
}
