package com.tencent.wemeet.module.calendarlogin

import android.view.View
import android.view.ViewGroup
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.module.calendarlogin.activity.GuestGuideActivity
import com.tencent.wemeet.module.calendarlogin.activity.GuideModelView
import com.tencent.wemeet.module.calendarlogin.view.ServiceProtocolView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The consent rows of the login guide (prop 160078 of view model 9). Agreeing to every row grants
 * the privacy agreement and tells the view model (action 21, true); taking one back revokes both.
 * A login tap while a row is still unchecked sends the rows' flags with the phone login and grants
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PrivacyConsentTest {
    private fun tint(text: String, start: Int, end: Int) = mapOf(
        "text" to text, "start" to start, "end" to end, "color" to "1E6FFF",
        "url" to "https://example.com/policy", "granted" to false
    )

    @Test
    fun agreeingGrantsAndTakingBackRevokes() {
        val activity = startScreen(GuestGuideActivity::class.java)
        val guide = activity.findViewById<GuideModelView>(R.id.guideModelView)
        val protocol = guide.findViewById<ServiceProtocolView>(R.id.privacyProtocolView)
        NativeCoreStub.emitProp(guide.viewModel, 160078, Variant.ofMap(
            "show" to true,
            "tints" to Variant.ofList(listOf(tint("I agree to the Terms", 15, 20), tint("I agree to the Privacy Policy", 15, 29)))
        ).variant)
        assertEquals(View.VISIBLE, protocol.visibility)
        assertEquals(2, protocol.childCount)
        assertFalse(activity.isPrivacyAgreementGranted())
        val boxes = (0 until 2).map { (protocol.getChildAt(it) as ViewGroup).findViewById<View>(R.id.serviceProtocolCheck) }

        // disagree: one row left unchecked, the login tap carries the flags and grants nothing
        NativeCoreStub.takeRecords()
        boxes[0].performClick()
        guide.findViewById<View>(R.id.btnRegisterOrLogin).performClick()
        val refused = handledBy(9)
        assertEquals(listOf(3), refused.map { it.first })
        assertTrue(refused[0].second.asMap().getBoolean("soft_privacy_enable"))
        assertFalse(refused[0].second.asMap().getBoolean("third_sdk_enable"))
        assertFalse(activity.isPrivacyAgreementGranted())

        // agree: the last row checked grants the agreement
        boxes[1].performClick()
        assertTrue(activity.isPrivacyAgreementGranted())
        val granted = handledBy(9).single()
        assertEquals(21, granted.first)
        assertTrue(granted.second.asBoolean())

        // taking one back revokes it
        boxes[0].performClick()
        assertFalse(activity.isPrivacyAgreementGranted())
        val revoked = handledBy(9).single()
        assertEquals(21, revoked.first)
        assertFalse(revoked.second.asBoolean())
    }
}
