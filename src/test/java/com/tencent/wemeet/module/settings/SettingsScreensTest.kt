package com.tencent.wemeet.module.settings

import android.view.View
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.tapRow
import com.tencent.calendar.host.viewModelOf
import com.tencent.wemeet.module.settings.activity.CalendarActivity
import com.tencent.wemeet.module.settings.activity.LabSettingActivity
import com.tencent.wemeet.module.settings.activity.SettingActivity
import com.tencent.wemeet.module.settings.activity.SettingInMeetingActivity
import com.tencent.wemeet.module.settings.activity.SettingNetworkDetectorActivity
import com.tencent.wemeet.module.settings.view.LabSettingRecyclerView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.stub.NativeCoreStub.takeActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The settings module's screens open when the host starts them and send what the user does to
 * their view models.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class SettingsScreensTest {
    @Test
    fun settingsScreensOpenAndSendTheirActions() {
        // settings root: on resume the lab list reports ready and the list sends the push toggle
        startScreen(SettingActivity::class.java)
        val resumed = takeActions()
        assertTrue(resumed.contains(4 to 14))
        assertTrue(resumed.contains(7 to 1))

        // in-meeting settings: the list is asked for on resume
        startScreen(SettingInMeetingActivity::class.java)
        assertTrue(takeActions().contains(5 to 1))

        // lab: the view model's rows show, and a tap on a plain row sends its type
        val lab = startScreen(LabSettingActivity::class.java)
        val list = lab.find(LabSettingRecyclerView::class.java)
        NativeCoreStub.emitProp(list.getViewModel(), 90063, Variant.ofList(listOf(
            mapOf("type" to 11, "name" to "Click item", "is_switch" to false,
                "is_support" to true, "section" to false))).variant)
        idle()
        layOut(list)
        assertEquals(1, list.adapter!!.itemCount)
        // rows take taps through their gesture detector; the click action reaches the same handler
        list.getChildAt(0).tapRow()
        assertTrue(takeActions().contains(4 to 11))

        // calendar sync: the sync row tells its view model whether the user has set the sync himself
        startScreen(CalendarActivity::class.java)
        assertTrue(takeActions().contains(3 to 1))

        // network detector: the begin button starts a detection
        val detector = startScreen(SettingNetworkDetectorActivity::class.java)
        detector.findViewById<View>(R.id.btnBeginDetect).performClick()
        assertTrue(takeActions().contains(8 to 0))
        // back on the begin screen (90250), the begin button starts a detection again
        NativeCoreStub.emitProp(detector.viewModelOf(R.id.btnBeginDetect), 90250,
            Variant.ofMap("title" to "Network", "desc" to "", "button_text" to "Begin").variant)
        detector.findViewById<View>(R.id.btnBeginDetect).tapAtPlace()
        assertTrue(takeActions().contains(8 to 0))
    }
}
