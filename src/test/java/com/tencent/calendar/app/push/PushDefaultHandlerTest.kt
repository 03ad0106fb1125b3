/*
 * Checks the handler that PushHandlerFactory builds for HandlerType.Default. Given a wecalendar
 * push link, it returns false and sends exactly one action to view model type 1. The app's start
 * is awaited and its records drained before the handler runs.
 */
package com.tencent.calendar.app.push

import android.net.Uri
import android.util.Base64
import com.tencent.calendar.app.push.handler.PushHandlerFactory
import com.tencent.calendar.app.push.handler.PushSchemeHandler
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config

/** The default push handler only reports the click (action 21) and lets its caller open the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PushDefaultHandlerTest {
    /**
     * Each call takes the records gathered since the last take. After the drain at 35, only the
     * handle calls sent to vm_type 1 remain.
     */
    private fun appVmActions(): List<Variant.Map> =
        NativeCoreStub.takeRecords().asList().map { it }
            .filter { it.getString("kind") == "handle" && it.getInt("vm_type") == 1 }

    @Test
    fun theDefaultHandlerOnlyReportsAndLetsTheCallerGoOn() {
        AppHost.awaitStart()
        // Drops what the app's start recorded, so the check at 39 sees only what handle sends.
        NativeCoreStub.takeRecords()
        val handled = PushHandlerFactory.createHandler(PushHandlerFactory.HandlerType.Default)
            .handle(RuntimeEnvironment.getApplication(), Uri.parse("wecalendar://push?push_type=1"))
        assertFalse(handled)
        // This compares whole lists, so a second action or no action fails just as a wrong one
        // does.
        assertEquals(listOf(21), appVmActions().map { it.getInt("action") })
    }
}
