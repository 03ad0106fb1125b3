/*
 * Starts the splash screen and feeds its view model one prop whose map holds the skip label under
 * key 1110031. It then checks that the label lands on the skip button and sets the view's tick
 * count. A tap on skip must finish the activity and send exactly one call to view model 25.
 */
package com.tencent.wemeet.module.calendarlogin

import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.SplashScreenActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.SplashScreenView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.button.WCAButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The splash (route calendar_login/splash) shows the skip countdown its view model (type 25)
 * sends and leaves on skip (action 1110041).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class SplashTest {
    @Test
    fun theSplashCountsDownAndSkips() {
        assertEquals(SplashScreenActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/splash"))
        val activity = startScreen(SplashScreenActivity::class.java)
        val view = activity.findViewById<SplashScreenView>(R.id.splashScreenView)
        NativeCoreStub.emitProp(view.viewModel, 1110014, Variant.newMap().also { it[1110031L] = "3s skip" }.variant)
        val skip = view.findViewById<WCAButton>(R.id.tvSkip)
        assertEquals("3s skip", skip.text.toString())
        // The same prop that sets the label leaves the tick at 3, matching the seconds shown in
        // the label.
        assertEquals(3, view.disappearTimeTick)
        // Called just before the tap so the list below holds only what skip sends.
        NativeCoreStub.takeRecords()
        skip.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(listOf(1110041), handledBy(25).map { it.first })
    }
}
