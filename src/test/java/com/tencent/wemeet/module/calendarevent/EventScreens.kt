package com.tencent.wemeet.module.calendarevent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarevent.modules.CalendarEventModuleRuntime
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the tests of the event module's screens share: open a screen. */
internal object EventScreens {
    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** After the app's start, starts [screen] as Android does and drops the records of its start. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T {
        return startScreen(screen, intent).also { NativeCoreStub.takeRecords() }
    }

    /** Hands [route] to the native router and opens the screen that comes back for it. */
    fun <T : Activity> open(route: String, screen: Class<T>): T {
        AppHost.awaitStart()
        CalendarEventModuleRuntime.getRouterService().navigate(route)
        idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(route, screen.name, intent.component?.className)
        return open(screen, intent)
    }
}
