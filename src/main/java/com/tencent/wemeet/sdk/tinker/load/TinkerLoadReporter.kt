/*
 * Extends Tinker's default load reporter. Each overridden callback keeps the default handling,
 * forwards the event to HotPatchReportRegistry and, in most cases, logs it through LogRouter.
 * Every failure callback also sets TinkerWrapper's current applying path to empty, except
 * onLoadInterpret when its type is 0. onLoadResult adds an idle-time retry check, and
 * onLoadPatchVersionChanged only delegates to the default handling.
 */
package com.tencent.wemeet.sdk.tinker.load

import android.content.Context
import android.os.Looper
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.wemeet.TinkerWrapper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File

internal class TinkerLoadReporter(context: Context) : DefaultLoadReporter(context) {

    /**
     * Unlike the other failure callbacks, this one logs before the default handling runs, and it
     * passes the patch file as well as the error code to the registry.
     */
    override fun onLoadPatchListenerReceiveFail(patchFile: File, errorCode: Int) {
        LogRouter.log(3, LogTag.defaultTag().name, "tinker patch, pathFile = $patchFile , errorCode = $errorCode", null, "WemeetLoadReporter.kt", "onLoadPatchListenerReceiveFail", 35)
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode)
        HotPatchReportRegistry.reportPatchReceiveFail(errorCode, patchFile)
        TinkerWrapper.setCurrentApplyingPath("")
    }

    override fun onLoadResult(patchDirectory: File, loadCode: Int, cost: Long) {
        super.onLoadResult(patchDirectory, loadCode, cost)
        LogRouter.log(3, LogTag.defaultTag().name, "tinker patch, patchDirectory = ${patchDirectory}, loadCode = $loadCode", null, "WemeetLoadReporter.kt", "onLoadResult", 43)
        // The load cost is reported only when loadCode is 0; any other code is logged here but not
        // timed.
        if (loadCode == 0) {
            HotPatchReportRegistry.reportLoadResult(cost)
        }
        // Looper.myQueue() requires a Looper on the calling thread. The retry check waits until
        // that queue goes idle, and returning false removes the handler, so the check runs once
        // per load result.
        Looper.myQueue().addIdleHandler {
            // A true result from onPatchRetryLoad is the only case that reports a retry success.
            if (UpgradePatchRetry.getInstance(this.context).onPatchRetryLoad()) {
                HotPatchReportRegistry.reportPatchRetrySuccess()
            }
            false
        }
    }

    /**
     * This callback writes no LogRouter line. The exception and its code go to the registry, and
     * the stack trace goes to standard error.
     */
    override fun onLoadException(e: Throwable, errorCode: Int) {
        super.onLoadException(e, errorCode)
        HotPatchReportRegistry.reportLoadException(e, errorCode)
        e.printStackTrace()
        TinkerWrapper.setCurrentApplyingPath("")
    }

    /**
     * Like the file-not-found, package-check and info-corrupted callbacks below, this one reports
     * first, then logs, then empties the applying path.
     */
    override fun onLoadFileMd5Mismatch(file: File, fileType: Int) {
        super.onLoadFileMd5Mismatch(file, fileType)
        HotPatchReportRegistry.reportFileMd5Mismatch(fileType)
        LogRouter.log(3, LogTag.defaultTag().name, "tinker patch, patchDirectory = $file, fileType = $fileType", null, "WemeetLoadReporter.kt", "onLoadFileMd5Mismatch", 65)
        TinkerWrapper.setCurrentApplyingPath("")
    }

    override fun onLoadFileNotFound(patchDirectory: File, fileType: Int, isDirectory: Boolean) {
        super.onLoadFileNotFound(patchDirectory, fileType, isDirectory)
        HotPatchReportRegistry.reportFileNotFound(fileType)
        LogRouter.log(3, LogTag.defaultTag().name, "tinker patch, patchDirectory = $patchDirectory, fileType = $fileType", null, "WemeetLoadReporter.kt", "onLoadFileNotFound", 79)
        TinkerWrapper.setCurrentApplyingPath("")
    }

    override fun onLoadPackageCheckFail(patchFile: File, errorCode: Int) {
        super.onLoadPackageCheckFail(patchFile, errorCode)
        HotPatchReportRegistry.reportPackageCheckFail(errorCode)
        LogRouter.log(3, LogTag.defaultTag().name, "tinker patch, patchFile = $patchFile, errorCode = $errorCode", null, "WemeetLoadReporter.kt", "onLoadPackageCheckFail", 86)
        TinkerWrapper.setCurrentApplyingPath("")
    }

    override fun onLoadPatchInfoCorrupted(oldVersion: String, newVersion: String, patchInfoFile: File) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile)
        HotPatchReportRegistry.reportPatchInfoCorrupted()
        LogRouter.log(3, LogTag.defaultTag().name, "tinker patch, patchInfoFile = $patchInfoFile, oldVersion = $oldVersion, newVersion=$newVersion", null, "WemeetLoadReporter.kt", "onLoadPatchInfoCorrupted", 97)
        TinkerWrapper.setCurrentApplyingPath("")
    }

    override fun onLoadInterpret(type: Int, e: Throwable) {
        super.onLoadInterpret(type, e)
        HotPatchReportRegistry.reportLoadInterpret(type, e)
        LogRouter.log(3, LogTag.defaultTag().name, "tinker patch, patchInfoFile = $type,Throwable = ${e.message}", null, "WemeetLoadReporter.kt", "onLoadInterpret", 104)
        // Type 0 is reported and logged but leaves the applying path as it is; every other type
        // empties it.
        if (type != 0) {
            TinkerWrapper.setCurrentApplyingPath("")
        }
    }

    /**
     * Only delegates to the default handling: nothing is reported or logged, and the applying path
     * is not changed.
     */
    override fun onLoadPatchVersionChanged(
        oldVersion: String,
        newVersion: String,
        patchDirectoryFile: File,
        currentPatchName: String
    ) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectoryFile, currentPatchName)
    }
}
