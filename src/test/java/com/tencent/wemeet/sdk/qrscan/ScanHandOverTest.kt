package com.tencent.wemeet.sdk.qrscan

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config

/**
 * A code the scan library decoded reaches the scan screen's view model (type 9) as action 340033.
 * The stand-in decoder reads no code, so the test hands one to the host as the library does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class ScanHandOverTest {
    @Test
    fun aDecodedCodeGoesToTheViewModelWithItsScanTime() {
        AppHost.awaitStart()
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        NativeCoreStub.takeRecords()

        activity.onGetScanResult("https://meeting.tencent.com/dm/abc123", 35)

        // Variant.List.map hands each element over as a map
        val handed = NativeCoreStub.takeRecords().asList()
            .map { it }
            .filter { it.getString("kind") == "handle" && it.getInt("action") == 340033 }
        assertEquals(1, handed.size)
        assertEquals(9, handed[0].getInt("vm_type"))
        val params: Variant.Map = handed[0].get("params").asMap()
        assertEquals("https://meeting.tencent.com/dm/abc123", params.getString(340039L))
        assertEquals(35, params.getInt(340040L))
    }
}
