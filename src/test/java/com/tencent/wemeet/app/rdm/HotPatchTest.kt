package com.tencent.wemeet.app.rdm

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.TinkerWrapper
import com.tencent.wemeet.sdk.TinkerRollbackHandler
import com.tencent.wemeet.sdk.TinkerUpgradeHandler
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.service.SampleResultService
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A patch path that the app view model sends (prop 60, TinkerUpgradeHandler) is checked against
 * the app's TINKER_ID, copied, checked by the patch listener (reported as e#hot_patch_check) and
 * handed to Tinker; its result comes back through SampleResultService and is reported as
 * e#hot_patch_apply. The stand-in has no patch engine, so the patch fails and no patch is ever
 * loaded: a rollback request (prop 61, TinkerRollbackHandler) reports its start, and there is no
 * loaded patch to clean.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class HotPatchTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun stats(): Map<String, Variant.Map> =
        NativeCoreStub.takeRecords().asList().map { it }
            .filter { it.getString("kind") == "stat" }
            .map { it.get("params").asMap() }
            .associate { it.getString("statistics_event") to it.get("stat_data").asMap() }

    @Test
    fun aPatchIsCheckedAppliedReportedAndRolledBack() {
        AppHost.awaitStart()
        // The device: a 256 MB heap, 4 GB free; the build's manifest names its Tinker id.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryClass(256)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.apply {
            metaData = (metaData ?: Bundle()).apply { putString("TINKER_ID", "base1") }
        }
        // What RdmSdk.installHotPatch does on Android 5 to 12 (this host runs 15).
        HotPatch.installTinker()

        val patchDir = File(app.cacheDir, "patch_1").apply { mkdirs() }
        ZipOutputStream(File(patchDir, "patch.apk").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("assets/package_meta.txt"))
            zip.write("TINKER_ID=base1\nNEW_TINKER_ID=patch2\nplatform=all\n".toByteArray())
            zip.closeEntry()
        }
        NativeCoreStub.takeRecords()
        shadowOf(app).clearStartedServices()
        // The handlers that AppViewModelBinder binds to the app view model's props 60 and 61. (The
        // stand-in's first push of a prop gives a NULL old value, which a primitive prop's
        // handler can't take, so the test hands them the path as the core's second push would.)
        TinkerUpgradeHandler().handlePropChanged(Variant.ofString(patchDir.path), Variant.ofString(""))

        assertEquals("${patchDir.path}/", TinkerWrapper.getCurrentApplyingPath())
        assertTrue(File(app.getDir("dex", Context.MODE_PRIVATE), "patch.apk").exists())
        val check = stats()["e#hot_patch_check"]!!
        assertEquals("true", check.getString("suc"))
        assertEquals("base1", check.getString("tinker_id"))

        // The host runs the result service Tinker started; its answer comes on the main thread.
        val started = shadowOf(app).nextStartedService
        assertEquals(SampleResultService::class.java.name, started.component!!.className)
        Robolectric.buildService(SampleResultService::class.java, started).create().startCommand(0, 1)
        var apply: Variant.Map? = null
        val deadline = System.currentTimeMillis() + 5_000
        while (apply == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            apply = stats()["e#hot_patch_apply"]
        }
        val tmpPatch = File(app.getDir("tmpPatch", Context.MODE_APPEND), "tmpPatch.apk")
        assertEquals(tmpPatch.absolutePath, apply!!.getString("msg"))
        assertEquals("false", apply.getString("suc"))
        // A failed patch frees its directory, so the same path may be sent again.
        assertEquals("", TinkerWrapper.getCurrentApplyingPath())
        assertFalse(HotPatch.needRestart)

        TinkerRollbackHandler().handlePropChanged(Variant.ofString(patchDir.path), Variant.ofString(""))
        shadowOf(Looper.getMainLooper()).idle()
        val rollback = stats()["e#hot_patch_rolling_back"]!!
        assertEquals("start", rollback.getString("msg"))
        assertEquals("true", rollback.getString("suc"))
        assertFalse(HotPatch.needRollback)
    }
}
