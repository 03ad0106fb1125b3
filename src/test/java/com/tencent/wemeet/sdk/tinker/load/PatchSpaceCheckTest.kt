package com.tencent.wemeet.sdk.tinker.load

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.wemeet.TinkerWrapper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The memory checker's thresholds as the patch listener applies them to a received patch: the
 * app's memory class must be at least 45 (MB), else -22; the data partition must have more than
 * 60 MB free, else -21; then the patch passes (0).
 */
@RunWith(RobolectricTestRunner::class)
class PatchSpaceCheckTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    private fun receive(memoryClass: Int, freeBlocks: Int, patch: String): Int {
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryClass(memoryClass)
        // StatFs blocks are 4 KB here: 15,360 blocks are exactly 60 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, freeBlocks, freeBlocks)
        return TinkerPatchListener(app).onPatchReceived(patch)
    }

    @Test
    fun aPatchNeedsA45MbMemoryClassAndMoreThan60MbFree() {
        val patch = temp.newFile("patch.apk")
        ZipOutputStream(patch.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("assets/package_meta.txt"))
            zip.write("TINKER_ID=base1\nNEW_TINKER_ID=patch2\nplatform=all\n".toByteArray())
            zip.closeEntry()
        }
        val like = DefaultApplicationLike(app, 15, false, 0, 0, Intent())
        TinkerWrapper.installTinker(like, null, null, TinkerPatchListener(app), UpgradePatch())

        assertEquals(-22, receive(44, 100_000, patch.path))
        assertEquals(-21, receive(45, 15_360, patch.path))
        assertEquals(0, receive(45, 15_361, patch.path))
    }
}
