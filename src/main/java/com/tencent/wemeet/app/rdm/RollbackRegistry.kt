/*
 * Detects, once per transition, that the app runs the same base version it last recorded but
 * without the patch version it last recorded, and treats this as a rollback of a hot patch. Two
 * strings in the default shared preferences carry state between launches: the base (app) version
 * and the patch (build version code) last seen, with "0" meaning none. checkRetreat runs the check
 * on a background coroutine. hasRolledBack seeds the records on first use and resets the base
 * record after any exception, while handleCompareResult compares base versions and keeps or clears
 * the records.
 */
package com.tencent.wemeet.app.rdm

import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RollbackRegistry {

    interface RollbackCallback {
        fun onRetreat()
    }

    /**
     * All three fields are read once, when the object is first accessed, so AppGlobals.application
     * must already be set by then.
     */
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)

    private val appVersion = PlatformExt.getAppVersion()

    /**
     * Compared against the recorded string, with "0" treated as no patch in the running build.
     */
    private val patchVersion = BuildVariant.versionCode

    /**
     * The check runs on GlobalScope's default dispatcher; the callback is called on the main
     * thread only when a rollback was detected, and otherwise nothing is called.
     */
    fun checkRetreat(listener: RollbackCallback) {
        GlobalScope.launch {
            if (hasRolledBack()) {
                withContext(Dispatchers.Main) { listener.onRetreat() }
            }
        }
    }

    // Recorded versions are "0" when nothing has been stored yet.
    private fun hasRolledBack(): Boolean {
        val currentBaseVersion = appVersion
        // An empty app version leaves the stored records untouched and reports no rollback.
        if (!(currentBaseVersion.isNotEmpty())) {
            LogRouter.log(
                3, LogTag.defaults.name, "HotPatchRetreatCheck current app version illegal", null,
                "HotPatchRetreatCheck.kt", "hasRolledBack", 45
            )
            return false
        }
        val recordBaseVersion = sharedPreferences.getString("hot_patch_base_version", "0") ?: "0"
        val recordPatchVersion = sharedPreferences.getString("hot_patch_patch_version", "0") ?: "0"
        // On a first run, or after cleanBaseVersion, both current values are recorded, and that
        // check never reports a rollback.
        if ("0" == recordBaseVersion) {
            LogRouter.log(
                6, LogTag.defaults.name, "HotPatchRetreatCheck record base Version is empty", null,
                "HotPatchRetreatCheck.kt", "hasRolledBack", 53
            )
            storeBaseVersion()
            storePatchVersion()
            return false
        }
        LogRouter.log(
            6,
            LogTag.defaults.name,
            "HotPatchRetreatCheck current base:$currentBaseVersion; current patch $patchVersion",
            null, "HotPatchRetreatCheck.kt", "hasRolledBack", 58
        )
        LogRouter.log(
            6,
            LogTag.defaults.name,
            "HotPatchRetreatCheck record base:$recordBaseVersion; record patch $recordPatchVersion",
            null, "HotPatchRetreatCheck.kt", "hasRolledBack", 59
        )

        // Any exception from the comparison resets the base record to "0", so the next check
        // re-seeds both records as on a first run.
        return try {
            handleCompareResult(recordBaseVersion, recordPatchVersion)
        } catch (e: java.lang.Exception) {
            LogRouter.log(
                3, LogTag.defaults.name, e.message, null,
                "HotPatchRetreatCheck.kt", "hasRolledBack", 63
            )
            cleanBaseVersion()
            LogRouter.log(
                6, LogTag.defaults.name, "HotPatchRetreatCheck base version illegal", null,
                "HotPatchRetreatCheck.kt", "hasRolledBack", 65
            )
            false
        }
    }

    private fun handleCompareResult(
        recordBaseVersion: String,
        recordPatchVersion: String
    ): Boolean {
        // Only the sign of the comparison is used. A base version change in either direction
        // records the new base and resets the patch record to "0", so a patch recorded under
        // another base cannot trigger a rollback.
        val result: Int = VersionComparator.compare(recordBaseVersion, appVersion)
        val hasRollback = when {
            result < 0 -> {
                storeBaseVersion()
                cleanPatchVersion()
                LogRouter.log(
                    6,
                    LogTag.defaults.name,
                    "HotPatchRetreatCheck currentBaseVersion high than recordBaseVersion",
                    null, "HotPatchRetreatCheck.kt", "handleCompareResult", 77
                )
                false
            }
            result == 0 -> {
                LogRouter.log(
                    6,
                    LogTag.defaults.name,
                    "HotPatchRetreatCheck currentBaseVersion == recordBaseVersion",
                    null, "HotPatchRetreatCheck.kt", "handleCompareResult", 80
                )
                val patchVersionInApk = patchVersion
                when {
                    // Example: the records are base "3.1.0" and patch "5", and the app now runs
                    // base "3.1.0" with patch version "0". This branch resets the patch record to
                    // "0" and returns true if that write committed, so the next check finds "0" on
                    // both sides and reports nothing.
                    patchVersionInApk == "0" -> {
                        return if (recordPatchVersion != "0") {
                            LogRouter.log(
                                6, LogTag.defaults.name, "HotPatchRetreatCheck has rolled back", null,
                                "HotPatchRetreatCheck.kt", "handleCompareResult", 83
                            )
                            cleanPatchVersion()
                        } else {
                            LogRouter.log(
                                6, LogTag.defaults.name, "HotPatchRetreatCheck no patch found.", null,
                                "HotPatchRetreatCheck.kt", "handleCompareResult", 88
                            )
                            false
                        }
                    }
                    else -> {
                        LogRouter.log(
                            6,
                            LogTag.defaults.name,
                            "HotPatchRetreatCheck currentBaseVersion < recordBaseVersion",
                            null, "HotPatchRetreatCheck.kt", "handleCompareResult", 91
                        )
                        // A running patch version is recorded only when it differs from the
                        // record, so a later launch without it can be detected.
                        if (recordPatchVersion != patchVersionInApk) {
                            storePatchVersion()
                        }
                        false
                    }
                }
            }
            else -> { // result > 0
                storeBaseVersion()
                cleanPatchVersion()
                LogRouter.log(
                    6,
                    LogTag.defaults.name,
                    "HotPatchRetreatCheck currentBaseVersion low than recordBaseVersion",
                    null, "HotPatchRetreatCheck.kt", "handleCompareResult", 101
                )
                false
            }
        }
        return hasRollback
    }

    private fun storeBaseVersion() {
        // commit writes synchronously and returns whether it succeeded; a failure is only logged,
        // and the old record stays in place.
        if (!sharedPreferences.edit().putString("hot_patch_base_version", appVersion).commit()) {
            LogRouter.log(
                3, LogTag.defaults.name, "HotPatchRetreatCheck store base version failed", null,
                "HotPatchRetreatCheck.kt", "storeBaseVersion", 109
            )
        }
    }

    private fun cleanBaseVersion() {
        if (!sharedPreferences.edit().putString("hot_patch_base_version", "0").commit()) {
            LogRouter.log(
                3, LogTag.defaults.name, "HotPatchRetreatCheck clean base version failed", null,
                "HotPatchRetreatCheck.kt", "cleanBaseVersion", 115
            )
        }
    }

    private fun storePatchVersion() {
        if (!sharedPreferences.edit().putString("hot_patch_patch_version", patchVersion).commit()) {
            LogRouter.log(
                3, LogTag.defaults.name, "HotPatchRetreatCheck store  patch version failed", null,
                "HotPatchRetreatCheck.kt", "storePatchVersion", 121
            )
        }
    }

    /**
     * Returns the commit result, so handleCompareResult reports a rollback only when the patch
     * record was actually reset.
     */
    private fun cleanPatchVersion(): Boolean {
        val isSuccess = sharedPreferences.edit().putString("hot_patch_patch_version", "0").commit()
        if (!isSuccess) {
            LogRouter.log(
                3, LogTag.defaults.name, "HotPatchRetreatCheck clean patch version failed", null,
                "HotPatchRetreatCheck.kt", "cleanPatchVersion", 128
            )
        }
        return isSuccess
    }
}
