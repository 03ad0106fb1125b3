package com.tencent.wemeet.module.calendarevent

import android.app.Activity
import android.os.Looper
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendarevent.modules.CalendarEventModuleRuntime
import com.tencent.wemeet.module.calendarevent.modules.CalendarEventRouterMapping
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each route of the calendar-event module, handed to the native router, comes back to this module
 * and starts its screen, which the manifest declares and which opens from that intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class CalendarEventRoutesTest {
    @Test
    fun everyRouteOpensItsScreen() {
        AppHost.awaitStart()
        CalendarEventRouterMapping.SCHEME_MAP.forEach { (route, screen) ->
            val started = AppHost.routed(route, screen) { CalendarEventModuleRuntime.getRouterService().navigate(it) }
            @Suppress("UNCHECKED_CAST")
            val opened = Robolectric.buildActivity(screen as Class<Activity>, started).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse("$route stays open", opened.isFinishing)
        }
    }
}
