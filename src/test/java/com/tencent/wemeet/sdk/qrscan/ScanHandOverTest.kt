package com.tencent.wemeet.sdk.qrscan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.find
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.viewModel
import com.tencent.scanlib.R
import com.tencent.scanlib.b.ScanDecodeQueue
import com.tencent.scanlib.ui.ScanAccessoryView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera

/**
 * The scan screen, opened by its link from the app's start: the codes in the back camera's preview frames and in
 * a picked album image reach its view model (type 9) as action 340033 through the scan library's overlay.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanHandOverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = AppHost()

    @Test
    fun codesInCameraFramesAndAlbumImagesReachTheViewModel() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { orientation = 90 })
        host.start(AppHost.launcher)
        var screen = openScanScreen()
        var overlay = screen.find(ScanAccessoryView::class.java)
        assertTrue(overlay.findViewById<View>(R.id.scan_text).isShown)

        // a frame without a code: nothing; the frame goes back to the camera, which hands the next one
        val blank = frame()
        preview(screen, blank)
        await { shadowOf(camera(screen)).addedCallbackBuffers.any { it === blank } }
        assertTrue(NativeCoreStub.takeActions().none { it == 9 to 340033 })

        // one code: picked by itself
        preview(screen, frame("https://example.com/j/1"))
        assertEquals("https://example.com/j/1", await { scanned() })

        // back to scanning as the core asks; an album image with a code, then a blank one
        NativeCoreStub.emitProp(screen.find(ScanMVVMView::class.java).viewModel(), 340009, Variant.ofString("").variant)
        pickImage(screen, overlay, "https://example.com/j/2")
        assertEquals("https://example.com/j/2", await { scanned() })
        NativeCoreStub.emitProp(screen.find(ScanMVVMView::class.java).viewModel(), 340009, Variant.ofString("").variant)
        pickImage(screen, overlay, null)
        assertTrue(overlay.findViewById<View>(R.id.no_results).isShown)
        // storage was granted, so the album asked without a prompt: the report says second pop (2)
        assertEquals(2, assertSent(9, 340036).asMap().getInt(340052L))
        overlay.findViewById<View>(R.id.back).tapAtPlace()
        assertTrue(screen.isFinishing)

        // two codes: the user taps the second one; cancel closes the screen
        screen = openScanScreen()
        overlay = screen.find(ScanAccessoryView::class.java)
        preview(screen, frame("https://example.com/j/3", "https://example.com/j/4"))
        val icons = await { codeIcons(overlay).takeIf { it.size == 2 } }
        icons.first { (it.getTag(R.id.scan_result_tag) as ScanDecodeQueue.ScanResult).qBarResult.data.endsWith("4") }
            .tapAtPlace()
        assertEquals("https://example.com/j/4", scanned())
        overlay.findViewById<View>(R.id.cancel).tapAtPlace()
        assertTrue(screen.isFinishing)
    }

    private fun openScanScreen(): ScanActivity {
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse("wecalendar://page/scan_qrcode")).addCategory(Intent.CATEGORY_BROWSABLE))
        NativeCoreStub.takeRecords()
        return host.front as ScanActivity
    }

    private fun camera(screen: ScanActivity): Camera = screen.find(ScanMVVMView::class.java).camera!!

    /** The camera hands [frame] to its preview callback, as it does each preview frame. */
    private fun preview(screen: ScanActivity, frame: ByteArray) = shadowOf(camera(screen)).invokePreviewCallback(frame)

    /** The link the view model got last as a scan result (action 340033), if any. */
    private fun scanned(): String? = NativeCoreStub.takeHandles()
        .lastOrNull { it.getInt("vm_type") == 9 && it.getInt("action") == 340033 }?.get("params")?.asMap()?.getString(340039L)

    /** The overlay's icons on the codes it found. */
    private fun codeIcons(overlay: ScanAccessoryView) = (0 until overlay.childCount).map { overlay.getChildAt(it) }
        .filter { it.getTag(R.id.scan_result_tag) != null }

    /** Runs the main looper while the decode queue works on its thread, until [value] gives something. */
    private fun <T> await(value: () -> T?): T {
        repeat(200) {
            value()?.takeIf { it != false }?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        throw AssertionError("nothing came")
    }

    /** An NV21 frame (640 x 480) as the camera hands it: white, with the codes of [links] side by side, grey chroma. */
    private fun frame(vararg links: String) = ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480) -1 else -128 }.also { f ->
        links.forEachIndexed { i, link ->
            val code = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240)
            for (y in 0 until 240) for (x in 0 until 240) if (code[x, y]) f[(120 + y) * 640 + 40 + 300 * i + x] = 0
        }
    }

    /** Album: the gallery button, then the picker hands back a PNG (with the code of [link], or blank) from the cache dir. */
    private fun pickImage(screen: ScanActivity, overlay: View, link: String?) {
        overlay.findViewById<View>(R.id.gallery).tapAtPlace()
        val pick = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        val image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        link?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300) }?.let { code ->
            for (y in 0 until 300) for (x in 0 until 300) if (code[x, y]) image.setPixel(x, y, Color.BLACK)
        }
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
