package com.tencent.wemeet.module.calendarlogin

import android.view.View
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.NewUserGuideActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.NewUserGuideRecycleView
import com.tencent.wemeet.module.calendarlogin.view.NewUserGuideView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.PageIndicatorDotView
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The new-user carousel (route calendar_login/splash_carousel) lays out its four pages with a dot
 * each, offers the enter button only on the last page and the skip button before it, and leaves
 * when the view model sends the next screen (state 2).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class NewUserCarouselTest {
    @Test
    fun theCarouselShowsFourPagesAndLeavesOnTheNextScreen() {
        assertEquals(NewUserGuideActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/splash_carousel"))
        val activity = startScreen(NewUserGuideActivity::class.java)
        val view = activity.findViewById<NewUserGuideView>(R.id.newUserGuideView)
        assertEquals(4, view.findViewById<NewUserGuideRecycleView>(R.id.userGuideList).adapter!!.itemCount)
        assertEquals(4, view.findViewById<PageIndicatorDotView>(R.id.pageDotView).childCount)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ivSplashEnter).visibility)
        // Before the last page the guide can be skipped.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvSkip).visibility)

        NativeCoreStub.emitProp(view.viewModel, android.R.attr.theme, Variant.ofMap(
            "state" to 2,
            "data" to Variant.ofMap("scheme" to "", "url" to "", "reason" to 2)
        ).variant)
        assertTrue(activity.isFinishing)
    }
}
