package com.tencent.wemeet.sdk.modules.manager

import android.os.Looper
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.install.ModuleInstallApi
import com.tencent.wemeet.module.loader.ModuleLoadApi
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.module.ModuleLoadException
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A feature module downloaded as a split apk: the install request goes to the dynamic module
 * manager the start set up, through SplitInstallManager to DynamicModuleInstaller, which copies
 * the apk and extracts the native libraries of the device's preferred ABI that the app ships and
 * the module's assets into FeatureFileManager's layout; LoadStatistics reports each end state
 * (module_load). Loading then puts the module's dex on FeatureLoader's own class loader. That
 * loader is a dex class loader on Android; on this JVM host it has no dex path list, so the load
 * stops at its dex step (state 40), is reported, and the module's files are rolled back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class FeatureModuleTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun moduleLoads(): List<Variant.Map> =
        NativeCoreStub.takeRecords().asList().map { it }
            .filter { it.getString("kind") == "stat" }
            .map { it.get("params").asMap() }
            .filter { it.getString("statistics_event") == "module_load" }
            .map { it.get("stat_data").asMap() }

    @Test
    fun aSplitApkIsInstalledForTheDeviceAbiAndItsLoadIsReported() {
        AppHost.awaitStart()
        ShadowBuild.setSupportedAbis(arrayOf("x86_64", "armeabi-v7a", "arm64-v8a"))
        val split = File(app.cacheDir, "download/note.apk").apply { parentFile!!.mkdirs() }
        ZipOutputStream(split.outputStream()).use { zip ->
            mapOf(
                "AndroidManifest.xml" to "manifest", "classes.dex" to "dex\n035",
                "lib/arm64-v8a/libnote_module.so" to "arm64", "lib/armeabi-v7a/libnote_module.so" to "arm32",
                "assets/modules/note/manifest.json" to """{"name":"note"}""", "assets/modules/note/module.res" to "res"
            ).forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        NativeCoreStub.takeRecords()

        // Not installed yet: the install starts off the main thread and "" says "not ready".
        assertEquals("", ModuleInstallApi.install(split.path, "note", "1.0.1"))
        var installed: Variant.Map? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (installed == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            installed = moduleLoads().firstOrNull { it.getString("module_name") == "note" }
        }
        assertEquals("20", installed!!.getString("last_state"))
        assertEquals("install module suc", installed.getString("msg"))
        assertEquals("1", installed.getString("loader_type"))
        assertEquals("-1", installed.getString("left_space"))

        val root = app.filesDir
        val feature = File(root, "features_ext/note")
        assertTrue(File(feature, "module.apk").readBytes().contentEquals(split.readBytes()))
        assertEquals("arm32", File(feature, "lib/armeabi-v7a/libnote_module.so").readText())
        assertFalse(File(feature, "lib/arm64-v8a").exists())
        val module = File(root, "modules_ext/note")
        assertEquals("""{"name":"note"}""", File(module, "manifest.json").readText())
        assertEquals("res", File(module, "module.res").readText())
        // Installed now: the module's directory is the key.
        assertEquals(module.canonicalPath, ModuleInstallApi.install(split.path, "note", "1.0.1"))

        val error = assertThrows(ModuleLoadException::class.java) { ModuleLoadApi.load("note", module.canonicalPath) }
        assertTrue(error.message!!.startsWith("error = 40, msg = loadDex occur exception: Field pathList not found"))
        val load = moduleLoads().single()
        assertEquals("40", load.getString("last_state"))
        assertEquals(error.message, load.getString("msg"))
        assertNotEquals("-1", load.getString("left_space"))
        assertFalse(File(feature, "module.apk").exists())
        assertTrue(module.list()!!.isEmpty())
    }
}
