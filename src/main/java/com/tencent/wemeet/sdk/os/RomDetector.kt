/*
 * Works out which vendor ROM the device runs and keeps the latest answer in shared preferences.
 * The first access to RomDetector starts one detection coroutine. It tries quick in-process checks
 * first: Build.DISPLAY, a Huawei brand class, and SystemProperties through reflection. Only when
 * all of those find nothing does it run getprop on the IO dispatcher. getRomInfoAsPossible returns
 * that coroutine's result once it is done; otherwise it runs the quick checks on the calling
 * thread and finally falls back to the value a previous run saved.
 */
package com.tencent.wemeet.sdk.os

import android.content.Context
import android.os.Build
import com.tencent.calendar.app.PrivacyHooks
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.lang.reflect.Method
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Detects the vendor ROM of the device and keeps the last result in shared preferences.
 */
@OptIn(ExperimentalCoroutinesApi::class)
object RomDetector : CoroutineScope by CoroutineScope(Dispatchers.Main.immediate) {
    data class RomInfo(
        val name: String,
        val version: String?
    )

    /**
     * With the default start mode this begins as soon as the object initializes, and on the main
     * thread it runs inline until its first suspension. A null result is saved too, which clears
     * any earlier saved value.
     */
    private val romInfoDeferred = async {
        LogRouter.log(6, LogTag.default.name, "start rom detection", null, "ROMs.kt", "invokeSuspend", 32)
        val result = RomProbe.detectRomInfo()
        LogRouter.log(6, LogTag.default.name, "rom info = $result", null, "ROMs.kt", "invokeSuspend", 34)
        RomInfoStore.save(result)
        return@async result
    }

    /**
     * The empty body only forces the object to initialize, which starts detection.
     */
    fun warmUp() {}

    fun getSavedRomInfo() = RomInfoStore.load()

    fun getRomInfoAsPossible(): RomInfo? {
        // getCompleted throws if the coroutine failed; the catch then falls through to the
        // fallbacks. A successful null result is returned directly and skips them.
        if (romInfoDeferred.isCompleted) {
            try {
                return romInfoDeferred.getCompleted().also {
                    LogRouter.log(6, LogTag.default.name, "detectedRomInfo: $it", null, "ROMs.kt", "getRomInfoAsPossible", 56)
                }
            } catch (e: Throwable) {
                // ignored, fall back to the detection below
            }
        }
        return RomProbe.detectRomInfoSync()?.also {
            LogRouter.log(6, LogTag.default.name, "detectsRomInfoInMainThread: $it", null, "ROMs.kt", "getRomInfoAsPossible", 61)
        } ?: getSavedRomInfo().also {
            LogRouter.log(6, LogTag.default.name, "savedRomInfo: $it", null, "ROMs.kt", "getRomInfoAsPossible", 65)
        }
    }

    private object RomProbe {
        /**
         * Order decides ties: a device reporting both MIUI and EMUI properties is labelled MIUI.
         */
        private val romProps = arrayOf(
            "ro.miui.ui.version.name" to "MIUI",
            "ro.build.version.emui" to "EMUI",
            "ro.build.version.opporom" to "OPPO",
            "ro.vivo.os.version" to "VIVO"
        )

        suspend fun detectRomInfo(): RomInfo? {
            detectRomInfoSync()?.also {
                LogRouter.log(6, LogTag.default.name, "detectsRomInfoInMainThread: $it", null, "ROMs.kt", "detectsRomInfo", 109)
                return it
            }
            // The getprop subprocess is a second route for reading properties, used only when the
            // reflective read found nothing.
            return withContext(Dispatchers.IO) {
                detectFromProps { SystemPropertyReader.bySubProcess(it) }.also {
                    LogRouter.log(6, LogTag.default.name, "detectsRomInfoByGetProp: $it", null, "ROMs.kt", "invokeSuspend", 114)
                }
            }
        }

        fun detectRomInfoSync(): RomInfo? {
            // Matching is case-insensitive, e.g. a display of "Flyme 9.2" matches, and that whole
            // display string becomes the version.
            if (Build.DISPLAY?.uppercase(Locale.ROOT)?.contains("FLYME") == true) {
                return RomInfo("FLYME", Build.DISPLAY)
            }

            if (isHarmonyOs()) {
                return RomInfo("HARMONY", "UNKNOWN")
            }

            // If every property is missing or empty, this gives null.
            return detectFromProps { SystemPropertyReader.bySystemProperties(it) }
        }

        private fun detectFromProps(getString: (String) -> String?): RomInfo? {
            var anyRomInfo: RomInfo? = null
            for ((prop, romName) in romProps) {
                val version = getString(prop)
                if (version.isNullOrEmpty()) {
                    continue
                }
                anyRomInfo = RomInfo(romName, version)
                break
            }
            return anyRomInfo
        }

        /**
         * The lazy delegate runs the reflective probe at most once per process and caches the
         * answer.
         */
        private val harmonyCheck by lazy { detectHarmonyOs() }
        private fun isHarmonyOs(): Boolean {
            return harmonyCheck
        }

        private fun detectHarmonyOs(): Boolean {
            return try {
                val clsBuildEx = Class.forName("com.huawei.system.BuildEx")
                // getOsBrand is called as a static method, so the receiver passed to invoke is
                // ignored. A null brand or any exception yields false.
                val osBrand = clsBuildEx.getMethod("getOsBrand").invoke(clsBuildEx) as String?
                LogRouter.log(6, LogTag.default.name, "huawei os brand = $osBrand", null, "ROMs.kt", "detectsHarmonyOS", 148)
                "HARMONY".compareTo(osBrand ?: return false, ignoreCase = true) == 0
            } catch (e: Throwable) {
                // not a Huawei system, or the brand is unavailable
                false
            }
        }
    }

    private object SystemPropertyReader {
        /**
         * The lookup runs once and caches either the Method or null, so after a failure later
         * reads return null without retrying.
         */
        private val systemPropertiesGetter by lazy {
            runCatching {
                Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
            }.onFailure { 
                it.printStackTrace()
            }.getOrNull()
        }

        fun bySystemProperties(key: String): String? {
            return try {
                // A non-String result turns into null through the safe cast.
                getSystemPropertiesMethod()?.invoke(null, key) as? String
            } catch (e: Throwable) {
                // ignored
                null
            }
        }

        private fun getSystemPropertiesMethod(): Method? = systemPropertiesGetter

        fun bySubProcess(key: String): String? {
            return try {
                // Only the first output line is read; empty output gives null. Any exception is
                // logged at level 3 and also gives null.
                PrivacyHooks.PrivacyExec(Runtime.getRuntime(), "getprop $key").use { process ->
                    process.inputStream.bufferedReader().use { reader ->
                        reader.readLine()
                    }
                }
            } catch (e: Throwable) {
                LogRouter.log(3, LogTag.default.name, null, e, "ROMs.kt", "bySubProcess", 177)
                null
            }
        }

        // Runs the block on the process if there is one and always destroys it afterwards
        private inline fun <R> Process?.use(block: (Process) -> R): R? {
            // A null process yields null without running the block.
            return try {
                this?.let(block)
            } finally {
                // destroy runs even when the block throws. Its own errors are swallowed so they
                // cannot hide the block's outcome.
                runCatching {
                    this?.destroy()
                }
            }
        }
    }

    private object RomInfoStore {
        /**
         * AppGlobals.application must already be set the first time this store is touched.
         */
        private val prefs =
            AppGlobals.application.getSharedPreferences("rom_info", Context.MODE_PRIVATE)

        fun load(): RomInfo? {
            // Without a saved name there is no result, even if a version is stored.
            val name = prefs.getString("name", null) ?: return null
            val version = prefs.getString("version", null)
            return RomInfo(name, version)
        }

        fun save(info: RomInfo?) {
            // apply writes asynchronously. Putting a null string removes that key.
            prefs.edit()
                .putString("name", info?.name)
                .putString("version", info?.version)
                .apply()
        }
    }
}
