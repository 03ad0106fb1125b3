package com.tencent.wemeet.module.calendarevent.view

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tencent.aai.AAIClient
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventAsrActivity
import com.tencent.wemeet.module.calendarevent.asr.AsrService
import com.tencent.wemeet.module.calendarevent.view.asr.CalendarEventAsrView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendarevent.modules.CalendarEventModuleRuntime
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Voice input: the ASR screen records through the ASR SDK (its stand-in), shows and reports the
 * text recognised, and its keyboard button opens the event editor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class CalendarEventAsrTest {
    private val app = RuntimeEnvironment.getApplication()
    private val records = mutableListOf<Variant.Map>()

    @Test
    fun recordsThroughTheSdkAndOpensTheEventEditor() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = open("wecalendar://page/calendar/event/asr") as CalendarEventAsrActivity
        val asrView = activity.findViewById<CalendarEventAsrView>(R.id.calendarEventAsrView)
        val vm = asrView.getViewModel()

        // the view model hands over the SDK's credentials and the screen's texts, then starts
        NativeCoreStub.emitProp(vm, 900018, Variant.ofLongMap(
            900041L to 1, 900042L to 1250000000, 900043L to "id", 900044L to "key", 900045L to "token").variant)
        NativeCoreStub.emitProp(vm, 900016, Variant.ofLongMap(
            900026L to 200, 900027L to "Hold to talk", 900028L to "Say when and what",
            900029L to "Release to stop", 900030L to "Edit", 900031L to "Again", 900032L to "Create").variant)
        NativeCoreStub.emitProp(vm, 900009, Variant.ofInt(0).variant)
        NativeCoreStub.emitProp(vm, 900010, Variant.ofBoolean(true).variant)
        awaitAction(900052) // the SDK reports that recording started

        // the SDK recognises a slice of speech: the screen shows it and reports it
        val heard = "Lunch with Anna tomorrow at noon"
        sdkRecognises(asrView, heard)
        assertEquals(heard, asrView.findViewById<TextView>(R.id.tvSpeech).text.toString())
        assertTrue(sent(900055) { it.asString() == heard })

        // the user lets go of the button: the view model hears of it and recording stops
        NativeCoreStub.emitProp(vm, 900009, Variant.ofInt(1).variant)
        asrView.stopRecording()
        idleFor(2)
        awaitAction(900053)
        assertTrue(sent(900061))

        // the view model shows the result; the keyboard button opens the event editor
        NativeCoreStub.emitProp(vm, 900009, Variant.ofInt(4).variant)
        NativeCoreStub.emitProp(vm, 900013, Variant.ofString("Tomorrow 12:00").variant)
        idleFor(1)
        assertEquals(View.VISIBLE, asrView.findViewById<View>(R.id.layoutAsrSuccess).visibility)
        assertEquals(heard, asrView.findViewById<TextView>(R.id.tvSpeechHighlight).text.toString())
        asrView.findViewById<View>(R.id.btnKeyboard).performClick()
        idleFor(1)
        assertTrue(sent(900067))
        assertTrue(activity.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.wemeet.module.calendarevent.activity.CalendarEventCreateActivity", next.component!!.className)
    }

    /** What the SDK does when it recognises [text] as the first slice of the running recording. */
    private fun sdkRecognises(asrView: CalendarEventAsrView, text: String) {
        val service = field(asrView, "asrService\$delegate").let { (it as Lazy<*>).value as AsrService }
        val client = field(service, "client") as AAIClient
        val request = field(client, "request") as com.tencent.aai.g.b_2
        val listener = field(client, "resultListener") as com.tencent.aai.e.a_2
        listener.a(request, com.tencent.aai.g.c_2(0, "ok", text), 0)
        idleFor(1)
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Waits for [action] from the ASR view model, which SDK callbacks reach from a worker thread. */
    private fun awaitAction(action: Int) {
        repeat(100) {
            if (sent(action)) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("action $action not sent")
    }

    private fun sent(action: Int, params: (Variant) -> Boolean = { true }): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        val taken = NativeCoreStub.takeRecords().asList()
        for (i in 0 until taken.size) records.add(taken[i].copy().asMap())
        return records.any {
            it.getString("kind") == "handle" && it.getInt("vm_type") == 11 && it.getInt("action") == action &&
                params(it.get("params"))
        }
    }

    /** Starts the app, then opens [route] as the router does: the screen its mapping names. */
    private fun open(route: String): android.app.Activity {
        AppHost.awaitStart()
        CalendarEventModuleRuntime.getRouterService().navigate(route)
        return AppHost.startRequested()
    }
}
