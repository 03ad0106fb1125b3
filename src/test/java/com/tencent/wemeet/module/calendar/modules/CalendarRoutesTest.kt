package com.tencent.wemeet.module.calendar.modules

import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        // the app's start creates the module runtimes
        AppHost().start(AppHost.launcher)
        CalendarRouterMapping.SCHEME_MAP.forEach { (route, screen) ->
            AppHost.routed(route, screen) { CalendarModuleRuntime.getRouterService().navigate(it) }
        }
    }
}
