package com.tencent.calendar.host

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.view.drawToBitmap
import java.io.File
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.tencent.calendar.app.WeMeetApp

/**
 * The start command (README): runs the app from its launcher in its host, opens the link given
 * as -Dhost.link as a VIEW intent the way Android does, prints the activity that shows and writes
 * a PNG of it to target/host/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class StartHost {
    @Test
    fun run() {
        val host = AppHost().start(AppHost.launcher)
        System.getProperty("host.link")?.takeIf { it.isNotEmpty() }?.let {
            host.start(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addCategory(Intent.CATEGORY_BROWSABLE))
        }
        val front = host.front
        println("host: showing ${front?.javaClass?.name}")
        front ?: return
        val out = File("target/host/screen.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { front.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("host: screen written to ${out.absolutePath}")
    }
}
