/*
 * Sends a push-click URI through the handler the factory gives for content schemes, then reads
 * back what the stub recorded for the app view model. Records are taken once before the click and
 * once after, so only the click's handle calls are checked. These are action 19, with the target
 * screen, type and decoded custom data, and action 21, with the report fields.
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

/**
 * A clicked push (its wecalendar://push URI) goes to the content-scheme handler, which hands the
 * screen it names, with the decoded data, to the app view model (action 19) and reports the click
 * (action 21). The app view model comes from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PushClickTest {
    /**
     * Keeps only handle calls addressed to view model type 1.
     */
    private fun appVmActions(): List<Variant.Map> =
        NativeCoreStub.takeRecords().asList().map { it }
            .filter { it.getString("kind") == "handle" && it.getInt("vm_type") == 1 }

    @Test
    fun theClickHandsTheNamedScreenToTheAppViewModel() {
        AppHost.awaitStart()
        val customData = Base64.encodeToString("""{"event_id":"7"}""".toByteArray(), Base64.NO_WRAP)
        // The target scheme and the Base64 data are encoded so that their own ? and = do not split
        // the outer query.
        val uri = Uri.parse(
            "wecalendar://push?scheme=" + Uri.encode("wecalendar://page/calendar/event/details?event_id=7") +
                "&push_type=3&msg_id=m1&custom_data=" + Uri.encode(customData) + "&report_data=e30"
        )
        val handler = PushHandlerFactory.createHandler(PushHandlerFactory.HandlerType.ContentScheme)
        assertTrue(handler is PushSchemeHandler)
        NativeCoreStub.takeRecords()

        assertTrue(handler.handle(RuntimeEnvironment.getApplication(), uri))

        val actions = appVmActions()
        // single fails unless exactly one action 19 was recorded.
        val click = actions.single { it.getInt("action") == 19 }.get("params").asMap()
        assertEquals("wecalendar://page/calendar/event/details?event_id=7", click.getString("scheme"))
        assertEquals(3, click.get("push_type").asInt())
        assertEquals("7", click.get("custom_data").asMap().getString("event_id"))
        val report = actions.single { it.getInt("action") == 21 }.get("params").asMap()
        // Action 21 gets push_type as the string "3", where action 19 got the int 3.
        assertEquals("3", report.getString("push_type"))
        assertEquals("m1", report.getString("msg_id"))
    }
}
