package com.tencent.wemeet.module.calendar.modules

import android.os.Looper
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each route of the calendar module, handed to the native router, comes back to this module and
 * starts its screen, which the manifest declares.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class CalendarRoutesTest {
    @Test
    fun everyRouteOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // the app's start creates the module runtimes
        AppHost().start(AppHost.launcher)
        CalendarRouterMapping.SCHEME_MAP.forEach { (route, screen) ->
            CalendarModuleRuntime.getRouterService().navigate(route)
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(route, screen.name, started?.component?.className)
            assertNotNull(route, app.packageManager.resolveActivity(started, 0))
        }
    }
}
