package com.tencent.wemeet.sdk.meeting.qrcode

import android.content.Intent
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The meeting QR code screen asks its view model for the code of the meeting it was opened with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class MeetingQRCodeTest {
    @Test
    fun qrCodeScreenQueriesItsMeeting() {
        val app = RuntimeEnvironment.getApplication()
        startScreen(MeetingQRCodeActivity::class.java,
            Intent(app, MeetingQRCodeActivity::class.java).putExtra("meeting_code", "123456789"))
        assertTrue(NativeCoreStub.takeHandles().any {
            it.getInt("vm_type") == 173 && it.getInt("action") == 1080041
        })
    }
}
