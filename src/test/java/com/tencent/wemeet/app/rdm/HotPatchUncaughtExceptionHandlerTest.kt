/*
 * Two crashes share the same pre-verified IllegalAccessError cause and differ only in whether
 * their stack holds the Xposed bridge frame; both go through one HotPatchUncaughtExceptionHandler.
 * Tinker first gets an application-like whose load intent reports ERROR_LOAD_OK, and a recording
 * default handler is installed before the handler is made. The test then checks the patch
 * directory, the tinker_enable preference and the order of forwarded throwables.
 */
package com.tencent.wemeet.app.rdm

import android.app.Application
import android.content.Context
import android.content.Intent
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.loader.TinkerLoader
import com.tencent.wemeet.TinkerWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The crash handler's pre-verified rule: a patch is cleaned and Tinker disabled only when the
 * crash went through the Xposed bridge and ends in the pre-verified IllegalAccessError; every
 * crash is then handed to the handler that was the default before.
 */
@RunWith(RobolectricTestRunner::class)
class HotPatchUncaughtExceptionHandlerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val patchDir = File(app.filesDir, "tinker")

    private fun crash(throughXposed: Boolean): Throwable {
        val cause = IllegalAccessError("Class ref in pre-verified class resolved to unexpected implementation")
        return RuntimeException("crash", cause).apply {
            if (throughXposed) {
                // Replacing the whole trace leaves the bridge frame as the only frame, while the
                // cause chain stays identical to the plain crash.
                stackTrace = arrayOf(StackTraceElement("de.robv.android.xposed.XposedBridge", "handleHookedMethod", "XposedBridge.java", 1))
            }
        }
    }

    @Test
    fun cleansThePatchOnlyForThePreVerifiedXposedCrash() {
        val loaded = Intent().putExtra(TinkerLoader.INTENT_RETURN_CODE, TinkerLoader.ERROR_LOAD_OK)
        // The intent's return code tells Tinker the patch loaded.
        TinkerWrapper.setApplicationLike(DefaultApplicationLike(app, 15, false, 0, 0, loaded))
        val forwarded = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> forwarded += e }
        val handler = HotPatchUncaughtExceptionHandler()
        patchDir.mkdirs()
        File(patchDir, "patch.info").writeText("patch")

        val plain = crash(throughXposed = false)
        handler.uncaughtException(Thread.currentThread(), plain)
        // Without the bridge frame the handler must leave the patch files in place.
        assertTrue(File(patchDir, "patch.info").exists())

        val hooked = crash(throughXposed = true)
        handler.uncaughtException(Thread.currentThread(), hooked)
        // The whole directory goes, not only patch.info.
        assertFalse(patchDir.exists())
        val config = app.getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS)
        // The default is true, so false can only come from the handler.
        assertFalse(config.getBoolean("tinker_enable", true))

        // Both crashes are forwarded as the same instances, in order.
        assertEquals(2, forwarded.size)
        assertSame(plain, forwarded[0])
        assertSame(hooked, forwarded[1])
    }
}
