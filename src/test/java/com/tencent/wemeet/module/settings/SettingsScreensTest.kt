package com.tencent.wemeet.module.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.settings.activity.CalendarActivity
import com.tencent.wemeet.module.settings.activity.LabSettingActivity
import com.tencent.wemeet.module.settings.activity.SettingActivity
import com.tencent.wemeet.module.settings.activity.SettingInMeetingActivity
import com.tencent.wemeet.module.settings.activity.SettingNetworkDetectorActivity
import com.tencent.wemeet.module.settings.view.LabSettingRecyclerView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings module's screens open when the host starts them and send what the user does to
 * their view models.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class SettingsScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun settingsScreensOpenAndSendTheirActions() {
        // settings root: on resume the lab list reports ready and the list sends the push toggle
        open(SettingActivity::class.java)
        val resumed = takeHandles()
        assertTrue(resumed.contains(4 to 14))
        assertTrue(resumed.contains(7 to 1))

        // in-meeting settings: the list is asked for on resume
        open(SettingInMeetingActivity::class.java)
        assertTrue(takeHandles().contains(5 to 1))

        // lab: the view model's rows show, and a tap on a plain row sends its type
        val lab = open(LabSettingActivity::class.java)
        val list = lab.find(LabSettingRecyclerView::class.java)
        NativeCoreStub.emitProp(list.getViewModel(), 90063, Variant.ofList(listOf(
            mapOf("type" to 11, "name" to "Click item", "is_switch" to false,
                "is_support" to true, "section" to false))).variant)
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)
        // rows take taps through their gesture detector; the click action reaches the same handler
        list.getChildAt(0).performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null)
        assertTrue(takeHandles().contains(4 to 11))

        // calendar sync: the sync row tells its view model whether the user has set the sync himself
        open(CalendarActivity::class.java)
        assertTrue(takeHandles().contains(3 to 1))

        // network detector: the begin button starts a detection
        val detector = open(SettingNetworkDetectorActivity::class.java)
        detector.findViewById<View>(R.id.btnBeginDetect).performClick()
        assertTrue(takeHandles().contains(8 to 0))
    }

    /** Screens close themselves until the app's start (on its threads) has loaded the core. */
    private fun open(screen: Class<out Activity>): Activity {
        AppHost.awaitStart()
        NativeCoreStub.takeRecords()
        val activity = Robolectric.buildActivity(screen, Intent(app, screen)).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The (view model type, action) pairs handled since the last take. */
    private fun takeHandles(): List<Pair<Int, Int>> {
        idle()
        val records = NativeCoreStub.takeRecords().asList()
        return (0 until records.size).map { records[it].asMap() }
            .filter { it.getString("kind") == "handle" }
            .map { it.getInt("vm_type") to it.getInt("action") }
    }

    private fun <T : View> Activity.find(type: Class<T>): T {
        fun walk(view: View): View? = if (type.isInstance(view)) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { walk(group.getChildAt(it)) } }
        return type.cast(walk(window.decorView))!!
    }
}
