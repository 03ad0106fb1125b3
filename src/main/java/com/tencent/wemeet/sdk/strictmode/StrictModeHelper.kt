/*
 * Decides whether a StrictMode violation is worth attention by plain substring matching on its
 * stack-trace text, and for instance-count violations writes a heap dump and shows a toast. The
 * whitelist and tracked list are filled once in init and only read afterwards. The caller checks
 * handleInstanceCountViolation first and shouldIgnore only when that returns false.
 */
package com.tencent.wemeet.sdk.strictmode

import android.os.Debug
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.tencent.wemeet.sdk.app.AppGlobals
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object StrictModeHelper {

    private const val TAG = "StrictModeHelper"

    /**
     * Maps a violation class name to stack-trace substrings that exempt it; an empty set exempts
     * every violation of that type.
     */
    private val violationWhitelist = HashMap<String /* violations type */, Set<String> /* targets */>()
    /**
     * Violation types that handleInstanceCountViolation acts on with a heap dump rather than only
     * filtering.
     */
    private val trackedViolations = ArrayList<String /* violations type */>()

    init {
        // ignore Disk Violation
        violationWhitelist["android.os.strictmode.DiskReadViolation"] = mutableSetOf<String>().apply {
            add("java.lang.System.loadLibrary")
            // Targets are matched as substrings, so the trailing dot lets this entry cover any
            // java.io.File method or constructor frame.
            add("java.io.File.")
            add("com.tencent.feedback.eup.CrashReport.setUserId")
            add("kotlinx.coroutines.internal.FastServiceLoader")
            add("android.app.SharedPreferencesImpl")
            add("com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.immersive.RomUtils.getSystemProperty")
            add("android.app.ApplicationPackageManager")
            add("android.graphics.Typeface.SetAppTypeFace")
            add("android.app.ContextImpl")
            add("android.util.FtFeature.isFeatureSupport")
            add("com.tencent.wemeet.df.loader.FeatureLoader")
            add("com.tencent.wemeet.TinkerWrapper.getTinkerIdByPath")
        }

        // ignore ContentUriWithoutPermission Violation
        violationWhitelist["android.os.strictmode.ContentUriWithoutPermissionViolation"] = mutableSetOf<String>().apply {
            add("com.tencent.wemeet.sdk.qrscan.ScanActivity.openGallery")
        }

        // ignore InstanceCount
        violationWhitelist["android.os.strictmode.InstanceCountViolation"] = mutableSetOf()
        // This type also has an empty whitelist set, so shouldIgnore would accept it; the caller
        // must check handleInstanceCountViolation first for the dump to happen.
        trackedViolations.add("android.os.strictmode.InstanceCountViolation")

        // ignore DiskWrite Violation
        violationWhitelist["android.os.strictmode.DiskWriteViolation"] = mutableSetOf<String>().apply {
            add("android.app.SharedPreferencesImpl")
            add("com.tencent.wemeet.df.loader.FeatureLoader")
        }

        // ignore IncorrectContextUse Violation
        violationWhitelist["android.os.strictmode.IncorrectContextUseViolation"] = mutableSetOf()
    }

    /**
     * Checks run in order: empty text, the excluded package, no frame from the app's own package,
     * then the whitelist. Example: a trace with "DiskReadViolation" and
     * "android.app.SharedPreferencesImpl" returns true, while a DiskReadViolation with none of the
     * listed targets returns false.
     */
    fun shouldIgnore(stackTrace: String): Boolean {
        if (TextUtils.isEmpty(stackTrace)) return true

        // ignore 3rd party lib
        if (stackTrace.contains("com.tencent.qapmsdk")) return true

        // ignore outside caller
        if (!stackTrace.contains("com.tencent.wemeet")) return true

        // ignore whitelist
        for ((type, violations) in violationWhitelist) {
            // The type name may match anywhere in the text, not just the header line; HashMap
            // order is unspecified, but any match returns true, so order does not change the
            // result.
            if (stackTrace.contains(type)) {
                if (violations.isEmpty()) return true
                for (item in violations) {
                    if (stackTrace.contains(item)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns true only when a dump has been scheduled; empty text or no app frame returns false
     * so the caller goes on to shouldIgnore.
     */
    fun handleInstanceCountViolation(stackTrace: String): Boolean {
        if (TextUtils.isEmpty(stackTrace)) return false

        // ignore outside caller
        if (!stackTrace.contains("com.tencent.wemeet")) return false

        for (type in trackedViolations) {
            if (stackTrace.contains(type)) {
                when (type) {
                    "android.os.strictmode.InstanceCountViolation" -> {
                        dumpHprof(stackTrace)
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun dumpHprof(stackTrace: String) {
        // The coroutine starts on the main dispatcher, moves directory, file and dump work to IO,
        // then shows the toast back on main.
        MainScope().launch {
            val hprofDir = File(AppGlobals.application.filesDir, "hprof")
            val hprofFile = File(hprofDir, "dump.hprof")
            val result = withContext(Dispatchers.IO) {
                if (!hprofDir.exists()) {
                    hprofDir.mkdirs()
                }

                // Every dump reuses the same path, so only the latest dump is kept.
                if (hprofFile.exists()) {
                    hprofFile.delete()
                }

                return@withContext try {
                    Debug.dumpHprofData(hprofFile.absolutePath)
                    true
                } catch (t: Throwable) {
                    Log.e(TAG, Log.getStackTraceString(t))
                    false
                }
            }
            if (result) {
                Toast.makeText(
                    AppGlobals.application,
                    "$stackTrace\nhprof file has been dumped to ${hprofFile.absolutePath}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
