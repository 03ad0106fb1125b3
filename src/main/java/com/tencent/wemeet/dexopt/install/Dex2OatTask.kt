/*
 * A Runnable that optimizes one module's APK into that module's oat directory and reports the
 * result to an optional InstallCallback and as a "dex2oat" event. run sets a shared running flag,
 * calls doDex2Oat, and clears the flag in finally. doDex2Oat gets the module's directories from
 * FeatureFileManager and hands the APK to OatDexOptimizer. In the success callback, checkOatFile
 * decides whether the listener hears success or failure. A throw from optimize instead causes a
 * rollback, a failure report and a ModuleInstallException.
 */
package com.tencent.wemeet.dexopt.install

import android.os.Build
import com.tencent.wemeet.dexopt.OEMCompat
import com.tencent.wemeet.df.oat.OatDexOptimizer
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.module.EventDispatcher
import com.tencent.wemeet.sdk.module.ModuleException
import com.tencent.wemeet.sdk.module.ModuleInstallException
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import java.io.IOException

internal class Dex2OatTask(private val moduleName: String,
                           private val apkPath: String,
                           private val isUpdate: Boolean,
                           private val listener: InstallCallback?) : Runnable {

    companion object {
        @Volatile
        private var running = false

        fun isRunning(): Boolean {
            return running
        }
    }

    override fun run() {
        running = true
        try {
            doDex2Oat(apkPath, isUpdate)
        } finally {
            running = false
        }
    }

    /**
     * Every report carries the same five string keys: cost is in milliseconds and os_level is the
     * device API level.
     */
    private fun reportStats(success: Boolean, optDir: String, cost: Long, msg: String) {
        val map = HashMap<String, String>()
        map["isSuc"] = success.toString()
        map["optDir"] = optDir
        map["cost"] = cost.toString()
        map["msg"] = msg
        map["os_level"] = Build.VERSION.SDK_INT.toString()
        EventDispatcher.dispatchEvent("dex2oat", map)
    }

    private fun doDex2Oat(apkPath: String, isUpdate: Boolean) {
        // libDir is only logged here; isUpdate selects which set of module directories
        // FeatureFileManager returns.
        val libDir = FeatureFileManager.getLibDir(AppGlobals.getApplication(), moduleName, isUpdate)
        val optDir = FeatureFileManager.getOatDir(AppGlobals.getApplication(), moduleName, isUpdate).absolutePath
        LogRouter.e(LogTag.defaults, "install module , dex2Oat : opt = $optDir, libDir = $libDir ")
        val startTime = System.currentTimeMillis()
        // A var so the callbacks can store the elapsed time; if optimize throws before any
        // callback sets it, the catch block reports 0.
        var cost: Long = 0

        try {
            // The APK is passed as a single-element list. The callbacks recompute paths from
            // apkPath and optDir and ignore their File arguments.
            OatDexOptimizer.optimize(AppGlobals.getApplication(), listOf(File(apkPath)), File(optDir),
                    false, object : OatDexOptimizer.OptimizeCallback {
                override fun onStart(dexFile: File, oatFile: File) {
                    LogRouter.e(LogTag.defaults, "start dex2oat")
                }

                override fun onSuccess(dexFile: File, oatFile: File, tmpFile: File) {
                    // On API 26 and above checkOatFile returns true without touching files, so
                    // success there depends only on the optimizer.
                    val success = checkOatFile(File(apkPath), File(optDir), isUpdate)
                    cost = System.currentTimeMillis() - startTime

                    if (success) {
                        // cost is narrowed to Int for the listener, while the stats keep the full
                        // Long.
                        listener?.onSuccess(moduleName, optDir, cost.toInt(), isUpdate)
                        reportStats(true, optDir, cost, "")
                    } else {
                        listener?.onFailed(moduleName, optDir, cost.toInt(), "check failed")
                        reportStats(false, optDir, cost, "check failed")
                    }
                }

                override fun onFailed(dexFile: File, oatFile: File, cause: Throwable?) {
                    cost = System.currentTimeMillis() - startTime
                    listener?.onFailed(moduleName, optDir, cost.toInt(), cause?.message.toString())
                    // When cause or its message is null, both the listener and the stats receive
                    // the text "null".
                    reportStats(false, optDir, cost, cause?.message ?: null.toString())
                }
            })
        } catch (t: Throwable) {
            // Any throw from optimize rolls back the module files, notifies the listener, and is
            // rethrown as install error 15; callers that run the task on an executor submit it, so
            // the rethrow stays in its Future and does not end the worker thread.
            FeatureFileManager.rollback(AppGlobals.getApplication(), moduleName)
            listener?.onFailed(moduleName, optDir, cost.toInt(), "${t.message} ")
            reportStats(false, optDir, cost, t.message.toString())
            throw ModuleInstallException(15, "oat failed, " +
                    "exception: ${t.message}, cost: ${System.currentTimeMillis() - startTime}", t)
        }
        LogRouter.e(LogTag.defaults, "install module , dex2Oat : cost: ${System.currentTimeMillis() - startTime}")
    }

    /**
     * Before Oreo, the output is expected at optDir/<apk name>.dex, as resolveDexFile derives it.
     * A readable file that fails isOatFileValid is deleted, and ModuleException 15 is thrown. An
     * unreadable file returns false on the matched manufacturers and true on others. On Oreo and
     * later it returns true.
     */
    private fun checkOatFile(apkFile: File, optDir: File, isUpdate: Boolean): Boolean {
        if (OEMCompat.isBeforeOreo) {
            LogRouter.e(LogTag.defaults, "Start to check oat file = $apkFile, current api level is ${Build.VERSION.SDK_INT}")

            val isVo = OEMCompat.isVivoOrOppo
            val oatFile = OEMCompat.resolveDexFile(apkFile, optDir)
            if (FileUtil.isReadableFile(oatFile)) {
                val result = OEMCompat.isOatFileValid(oatFile)
                LogRouter.e(LogTag.defaults, "Result of oat file %s is $result ${oatFile.absoluteFile}")
                if (!result) {
                    LogRouter.e(LogTag.defaults, "Failed to check oat file ${oatFile.absolutePath}")
                    if (isVo) {
                        // On the matched manufacturers the delete goes through the module's lock
                        // file. An IOException from it is logged, and the ModuleException below is
                        // still thrown.
                        val lockFile = FeatureFileManager.getLockFile(AppGlobals.getApplication(), moduleName, isUpdate)
                        try {
                            FileUtil.deleteFileLocked(oatFile, lockFile)
                        } catch (e: IOException) {
                            e.printStackTrace()

                            LogRouter.i(LogTag.defaults, "Failed to delete corrupted oat file "
                                    + oatFile.exists() + " , exception: ${e.message}")
                        }

                    } else {
                        FileUtil.deleteFileSafely(oatFile)
                    }
                    throw ModuleException(15,
                            "System generate split $optDir oat file failed!", Exception())
                }
            } else if (isVo) {
                LogRouter.e(LogTag.defaults, "Oat file %s is not exist in vivo & oppo, system would use " +
                        "interpreter mode. ${oatFile.absoluteFile}")
                return false
            }
        }
        return true
    }
}
