package com.tencent.wemeet.module.calendarevent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.tencent.calendar.host.AppHost
import com.tencent.wemeet.module.calendarevent.modules.CalendarEventModuleRuntime
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the tests of the event module's screens share: open a screen, find a view, read the actions sent. */
internal object EventScreens {
    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** After the app's start, starts [screen] as Android does and drops the records of its start. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T {
        AppHost.awaitStart()
        return Robolectric.buildActivity(screen, intent).setup().get().also {
            idle()
            NativeCoreStub.takeRecords()
        }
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

    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    fun <T : View> Activity.find(type: Class<T>): T = find(window.decorView, type)!!

    /** The params of each [action] sent to view model [vmType] since the last take, in order. */
    fun sent(vmType: Int, action: Int): List<Variant> {
        idle()
        val records = NativeCoreStub.takeRecords().asList()
        val hits = (0 until records.size).map { records[it].asMap() }.filter {
            it.getString("kind") == "handle" && it.getInt("vm_type") == vmType && it.getInt("action") == action
        }.map { it.get("params") }
        assertTrue("view model $vmType got action $action", hits.isNotEmpty())
        return hits
    }

    /** Lays out [view] on a phone-sized screen, so that lists bind their rows. */
    fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }
}
