/*
 * Starts the QR code screen with a meeting code in its intent and checks that the start sent the
 * meeting query to view model type 173. It then pushes the view model's answer, runs the main
 * looper, and reads the bitmap the ImageView now shows back through ZXing. Comparing the decoded
 * text tests what is drawn, not a field the screen happens to hold.
 */
package com.tencent.wemeet.sdk.meeting.qrcode

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.viewModelOf
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The meeting QR code screen asks its view model for the code of the meeting it was opened with,
 * and draws the meeting's link as a QR code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class MeetingQRCodeTest {
    @Test
    fun qrCodeScreenQueriesItsMeetingAndShowsItsLinkAsACode() {
        val app = RuntimeEnvironment.getApplication()
        // The "meeting_code" extra is the meeting the screen asks its view model about; the query
        // handle below is expected as soon as the screen has started.
        val screen = startScreen(MeetingQRCodeActivity::class.java,
            Intent(app, MeetingQRCodeActivity::class.java).putExtra("meeting_code", "123456789"))
        // takeHandles drains the recorded handles, and any() ignores whatever else the start sent.
        assertTrue(NativeCoreStub.takeHandles().any {
            it.getInt("vm_type") == 173 && it.getInt("action") == 1080041
        })

        // the view model answers with the meeting's link; the code drawn reads back as that link
        val data = Variant.ofLongMap(1080022L to "https://example.com/j/123456789", 1080023L to 2, 1080027L to 5)
        NativeCoreStub.emitProp(screen.viewModelOf(R.id.qrCodePicContent), android.R.attr.theme,
            Variant.ofMap("state" to 1080010, "data" to data).variant)
        // Runs the main looper so the update from the emitted prop reaches the ImageView before
        // its drawable is read.
        idle()
        val image = (screen.findViewById<ImageView>(R.id.qrCodePicContent).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        // If no QR code is found in the pixels, decode throws and the test fails there rather than
        // at the comparison.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels))))
        // The values of 1080023 (2) and 1080027 (5) come back as the query parameters
        // meeting_open_type and source after the link.
        assertEquals("https://example.com/j/123456789?meeting_open_type=2&source=5", read.text)
    }
}
