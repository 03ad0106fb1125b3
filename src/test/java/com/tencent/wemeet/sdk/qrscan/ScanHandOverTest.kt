package com.tencent.wemeet.sdk.qrscan

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.scanlib.b.ScanDecodeQueue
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
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.idle
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config

/**
 * A camera frame holding a QR code goes through the scan library's decode queue; the code read
 * reaches the scan screen's view model (type 9) as action 340033.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class ScanHandOverTest {
    @Test
    fun aCodeInACameraFrameGoesToTheViewModelWithItsScanTime() {
        AppHost.awaitStart()
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        NativeCoreStub.takeRecords()
        // an NV21 frame (640 x 480): a white luminance plane with the code in it, then grey chroma
        val link = "https://example.com/j/987654321"
        val code = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300)
        val frame = ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480) -1 else -128 }
        for (y in 0 until 300) for (x in 0 until 300) if (code[x, y]) frame[(90 + y) * 640 + 170 + x] = 0

        var handed = false
        val queue = ScanDecodeQueue(activity)
        queue.initModel(activity)
        // as the library's scan view: the first code read goes to its host with the scan time
        queue.startSession(1, object : ScanDecodeQueue.DecodeListener {
            override fun onFrame(session: Long, type: Long, frame: ByteArray) {}
            override fun onExtras(session: Long, extras: Bundle) {}
            override fun onResults(session: Long, results: List<ScanDecodeQueue.ScanResult>) {
                activity.onGetScanResult(results[0].qBarResult.data, 35)
                handed = true
            }
        })
        queue.addDecodeTask(frame, Point(640, 480), 90, Rect(120, 40, 520, 440))
        repeat(300) { if (!handed) { idle(); Thread.sleep(10) } }

        val params: Variant.Map = assertSent(9, 340033).asMap()
        assertEquals(link, params.getString(340039L))
        assertEquals(35, params.getInt(340040L))
    }
}
