package com.tencent.wemeet.module.calendarlogin

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.GuestGuideActivity
import com.tencent.wemeet.module.calendarlogin.activity.GuideModelView
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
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
 * The login guide (route calendar_login/guide) shows its entries. WeChat is not installed here, so
 * the main button is the phone login and the WeChat entry is hidden; tapping it asks the guide's
 * view model (type 9) for the phone login (action 3) with the consent flags, and the settings
 * entry sends action 17 and the logo request 22.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class GuestGuideTest {
    @Test
    fun theGuideShowsThePhoneLoginAndSendsItToTheViewModel() {
        assertEquals(GuestGuideActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/guide"))
        val activity = startScreen(GuestGuideActivity::class.java)
        val guide = activity.findViewById<GuideModelView>(R.id.guideModelView)

        val login = guide.findViewById<WCAButton>(R.id.btnRegisterOrLogin)
        assertEquals(View.VISIBLE, login.visibility)
        assertEquals(activity.getString(R.string.mobile_login_tips),
            guide.findViewById<TextView>(R.id.calendar_login_textview).text.toString())
        assertEquals(View.GONE, guide.findViewById<ImageView>(R.id.login_wx_logo).visibility)
        assertEquals(View.GONE, guide.findViewById<WCATextView>(R.id.tvSeparatorTips).visibility)
        assertTrue(guide.findViewById<View>(R.id.btnSetting).hasOnClickListeners())

        // No consent rows are on screen, so the tap counts as consent (action 21) and then asks
        // for the phone login (action 3).
        NativeCoreStub.takeRecords()
        login.performClick()
        val actions = handledBy(9)
        assertEquals(listOf(21, 3), actions.map { it.first })
        assertTrue(actions[1].second.asMap().getBoolean("soft_privacy_enable"))

        guide.findViewById<View>(R.id.btnSetting).performClick()
        assertEquals(listOf(17), handledBy(9).map { it.first })

        // A tap on the logo sends request 22.
        guide.findViewById<View>(R.id.ivLogo).performClick()
        assertEquals(listOf(22), handledBy(9).map { it.first })
        assertFalse(activity.isFinishing)
    }
}
