/*
 * Each report method builds a string map from its arguments and passes it, with an event name, to
 * every listener in registration order. Successful and failed loads share the event
 * e#hot_patch_load and differ in suc.
 */
package com.tencent.wemeet.sdk.tinker.load

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Turns Tinker's load and patch callbacks (TinkerLoadReporter, TinkerPatchListener) into named
 * hot-patch events with string data, and hands each to every registered listener
 * (HotPatch.installTinker registers the one that sends them to statistics).
 */
object HotPatchReportRegistry {

    interface Listener {
        fun onReport(event: String, data: Map<String, String>)
    }

    /**
     * Copy-on-write, so a listener that adds or removes listeners during report does not disturb
     * the loop, which walks a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        // A listener is kept at most once, so it never gets the same event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun reportPatchReceiveFail(errorCode: Int, patchFile: File) =
        report("e#hot_patch_receive_fail", "code" to "$errorCode", "file" to patchFile.path)

    fun reportLoadResult(cost: Long) = report("e#hot_patch_load", "suc" to "true", "cost" to "$cost")

    fun reportPatchRetrySuccess() = report("e#hot_patch_retry_suc")

    /**
     * The message falls back to toString when the throwable has none, so msg is never null.
     */
    fun reportLoadException(e: Throwable, errorCode: Int) =
        report("e#hot_patch_load", "suc" to "false", "code" to "$errorCode", "msg" to (e.message ?: e.toString()))

    fun reportFileMd5Mismatch(fileType: Int) = report("e#hot_patch_md5_mismatch", "file_type" to "$fileType")

    fun reportFileNotFound(fileType: Int) = report("e#hot_patch_file_not_found", "file_type" to "$fileType")

    fun reportPackageCheckFail(errorCode: Int) = report("e#hot_patch_package_check_fail", "code" to "$errorCode")

    fun reportPatchInfoCorrupted() = report("e#hot_patch_info_corrupted")

    fun reportLoadInterpret(type: Int, e: Throwable) =
        report("e#hot_patch_load_interpret", "type" to "$type", "msg" to (e.message ?: e.toString()))

    fun reportPatchCheck(success: Boolean) = report("e#hot_patch_check", "suc" to "$success")

    private fun report(event: String, vararg data: Pair<String, String>) {
        // Example: reportLoadResult(120) gives {suc=true, cost=120}; with no pairs the map is
        // empty.
        val map = mapOf(*data)
        for (listener in listeners) {
            listener.onReport(event, map)
        }
    }
}
