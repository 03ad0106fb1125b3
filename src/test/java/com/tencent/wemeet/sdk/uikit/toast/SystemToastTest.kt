package com.tencent.wemeet.sdk.uikit.toast

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import com.tencent.calendar.host.layOut
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The toast whitens the status bar while it shows and gives the screen's own colour back.
 */
@RunWith(RobolectricTestRunner::class)
class SystemToastTest {

    @Test
    fun cancelAfterTheToastHidKeepsTheStatusBarColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.window.statusBarColor = Color.BLUE
        val toast = SystemToast.create(activity, "Event saved")

        toast.show()
        // the system's toast window draws the toast, which starts its slide in
        ShadowToast.getLatestToast().view!!.apply {
            layOut(this)
            draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        toast.cancel()

        assertEquals(Color.BLUE, activity.window.statusBarColor)
    }
}
