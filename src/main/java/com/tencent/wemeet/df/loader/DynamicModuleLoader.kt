/*
 * Loads a feature module into the running app in three steps. First its dex code, then its
 * resources when a paused activity exists, then its native libraries for the device ABI.
 * loadModule chooses between the internal and the external copy, and loadModuleApk runs the steps
 * in fixed order while state tracks the current step, whose value is also the code of any
 * ModuleLoadException thrown there. Each of those exceptions is preceded by a FeatureFileManager
 * rollback of the module. When no recorded optimized directory can be used, dex loading uses a
 * fresh oat directory, starts an OatDexOptimizer run before Oreo, and afterwards queues a
 * background Dex2OatTask, with results reported through the listener and an event.
 */
package com.tencent.wemeet.df.loader

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import com.tencent.wemeet.dexopt.OEMCompat
import com.tencent.wemeet.dexopt.install.Dex2OatTask
import com.tencent.wemeet.dexopt.install.FeatureFileManager
import com.tencent.wemeet.dexopt.install.InstallCallback
import com.tencent.wemeet.df.loader.abi.AbiHelper
import com.tencent.wemeet.df.oat.OatDexOptimizer
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.VmLaunchExecutors
import com.tencent.wemeet.sdk.library.LibraryLoader
import com.tencent.wemeet.sdk.module.EventDispatcher
import com.tencent.wemeet.sdk.module.ModuleLoadException
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File

/**
 * libLoader is used only by loadLibs, which passes it each native library file by absolute path.
 */
internal class DynamicModuleLoader(private val libLoader: LibraryLoader) {

    /**
     * Optional; while it is null, load and optimize results are simply not reported.
     */
    private var listener: ModuleLoadListener? = null

    // Load stage: 40 dex, 50 resources, 60 native libs, 70 done
    var state: Int = 40
        /**
         * Written only inside this class; after a ModuleLoadException it stays at the step that
         * failed, so it equals the exception code.
         */
        private set

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setListener(listener: ModuleLoadListener) {
        this.listener = listener
    }

    /**
     * The external copy is used only when path is an external-module path per FeatureFileManager
     * and that module's external APK file exists, otherwise the internal copy loads. It returns
     * true whenever it returns, and step failures surface as ModuleLoadException.
     */
    fun loadModule(name: String, path: String): Boolean {
        return loadModuleApk(
            name,
            FeatureFileManager.isExtModulePath(path) && isModuleInstalled(name)
        )
    }

    private fun loadModuleApk(moduleName: String, external: Boolean): Boolean {
        val application = AppGlobals.application
        LogRouter.log(
            6, LogTag.DEFAULT.name, "load module get apk path for module $moduleName",
            null, "DynamicModuleLoader.kt", "load", 39
        )
        val moduleApk = FeatureFileManager.getModuleApkFile(
            application,
            moduleName,
            external
        )
        // Reset to 40 so a repeated load starts at the dex step even if a previous one stopped
        // later.
        state = 40
        loadDex(application, moduleName, moduleApk, external)
        // Resources go into the paused activity's Resources; with no paused activity this step is
        // skipped and state moves from 40 straight to 60.
        val activity = AppGlobals.pausedActivity
        if (activity != null) {
            loadResource(activity, moduleApk, moduleName)
        }
        loadLibs(application, moduleName, external)
        // Reached only when every step returned normally.
        state = 70
        return true
    }

    private fun loadDex(
        context: Context, moduleName: String,
        apkFile: File,
        external: Boolean
    ) {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "load module dex $apkFile",
            null, "DynamicModuleLoader.kt", "loadDex", 55
        )
        try {
            // The recorded directory is keyed by module name and source, e.g. module "chat" loaded
            // externally reads "module_opt_dir_chattrue", internally "module_opt_dir_chatfalse".
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val optPath = preferences.getString(
                "module_opt_dir_" + moduleName + external,
                null
            )
            // The stored fingerprint is handed to OEMCompat.isSystemOta; when it reports an OTA,
            // the recorded directory is ignored.
            val fingerPrint = preferences.getString(
                "system_ota_fingerprint",
                ""
            )
            val useInterpretMode: Boolean
            val optFile: File
            // The recorded directory is used only if present and no OTA is reported; otherwise dex
            // loads against FeatureFileManager's oat directory and the interpret-mode path runs.
            if (optPath != null && !OEMCompat.isSystemOta(fingerPrint)) {
                optFile = File(optPath)
                useInterpretMode = false
            } else {
                optFile = FeatureFileManager.getOatDir(context, moduleName, external)
                useInterpretMode = true
            }
            LogRouter.log(
                6, LogTag.DEFAULT.name,
                "load module "
                        + moduleName
                        + " , optFile = "
                        + optPath
                        + ", apk = "
                        + apkFile
                        + " useInterpretMode = "
                        + useInterpretMode,
                null, "DynamicModuleLoader.kt", "loadDex", 68
            )
            val start = System.currentTimeMillis()
            if (useInterpretMode) {
                // Runs before loadDexs against the same optFile; on Oreo and later it only logs.
                startInterpretMode(apkFile, optFile)
            }
            FeatureLoader.loadDexs(apkFile, optFile)
            LogRouter.log(
                6, LogTag.DEFAULT.name,
                "load module loadDexs cost = " + (System.currentTimeMillis() - start) + " ",
                null, "DynamicModuleLoader.kt", "loadDex", 74
            )
            if (useInterpretMode) {
                // After loading, compilation is handed to a background Dex2OatTask, which gets its
                // own main-looper callback rather than this loader's listener.
                scheduleModuleTask(moduleName, apkFile.absolutePath, external)
            }
            // Passes true only when the recorded optimized directory was used.
            listener?.onLoaded(!useInterpretMode)
        } catch (throwable: Throwable) {
            // Any Throwable, errors included, rolls the module back and is rethrown wrapped with
            // code 40.
            FeatureFileManager.rollback(
                context,
                moduleName
            )
            throw ModuleLoadException(
                40, "loadDex occur exception: " + throwable.message, throwable
            )
        }
    }

    private fun scheduleModuleTask(moduleName: String, apkPath: String, external: Boolean) {
        // At most one Dex2OatTask at a time: while one is running, this request is dropped rather
        // than queued.
        if (Dex2OatTask.isRunning()) return
        // A new executor is created on every call, and the callback is built around a Handler on
        // the main looper.
        val executor = VmLaunchExecutors.createExecutor()
        val handler = Handler(Looper.getMainLooper())
        val callback = InstallCallback.HandlerInstallCallback(handler)
        val task = Dex2OatTask(moduleName, apkPath, external, callback)
        executor.submit(task)
    }

    /**
     * Sends an "interpretMode" event whose values are all strings, e.g. success after 1200 ms with
     * msg "" becomes isSuc="true", cost="1200", msg="", plus the SDK level.
     */
    private fun reportResult(optimizeRet: Boolean, optDir: String, cost: Long, msg: String) {
        val hashMap = HashMap<String, String>()
        hashMap["isSuc"] = optimizeRet.toString()
        hashMap["optDir"] = optDir
        hashMap["cost"] = cost.toString()
        hashMap["msg"] = msg
        hashMap["os_level"] = Build.VERSION.SDK_INT.toString()
        EventDispatcher.dispatchEvent("interpretMode", hashMap)
    }

    private fun startInterpretMode(apkFile: File, optFile: File) {
        // Only before Oreo is an OatDexOptimizer run started, over the single APK into optFile.
        if (OEMCompat.isBeforeOreo) {
            val application = AppGlobals.application.applicationContext
            OatDexOptimizer.optimize(
                application,
                arrayListOf(apkFile),
                optFile, true,
                object : OatDexOptimizer.OptimizeCallback {

                    // Set in onStart and read by onSuccess and onFailed; if onStart has not run
                    // first, the computed time is the raw current time.
                    private var startTime: Long = 0

                    override fun onStart(sourceApkFile: File?, optimizedDirectory: File?) {
                        startTime = System.currentTimeMillis()
                        LogRouter.log(
                            6, LogTag.DEFAULT.name,
                            "start to parallel optimize dex " + sourceApkFile!!.path + ", size: " + sourceApkFile.length(),
                            null, "DynamicModuleLoader.kt", "onStart", 115
                        )
                    }

                    override fun onSuccess(sourceApkFile: File?, optimizedDirectory: File?, optimizedFile: File?) {
                        // Elapsed milliseconds since onStart, e.g. started at 1000 and finished at
                        // 1450 gives 450.
                        var time = System.currentTimeMillis()
                        time -= startTime
                        LogRouter.log(
                            6, LogTag.DEFAULT.name,
                            "success to parallel optimize dex " + sourceApkFile!!.path + ", opt file:" +
                                    optimizedFile!!.path + ", opt file size: " + optimizedFile.length() + ", use time \$",
                            null, "DynamicModuleLoader.kt", "onSuccess", 121
                        )
                        // Even after onSuccess, a missing optimized file is treated as a failure
                        // for both the listener and the event.
                        if (!optimizedFile.exists()) {
                            LogRouter.log(
                                6, LogTag.DEFAULT.name, "success to parallel, but opt file not found",
                                null, "DynamicModuleLoader.kt", "onSuccess", 124
                            )
                            if (listener != null) {
                                listener?.onOptimized(false)
                            }
                            reportResult(
                                false,
                                optimizedDirectory!!.absolutePath,
                                time,
                                "success to parallel, but opt file not found"
                            )
                        } else {
                            if (listener != null) {
                                listener?.onOptimized(true)
                            }
                            reportResult(true, optimizedDirectory!!.absolutePath, time, "")
                        }
                    }

                    override fun onFailed(sourceApkFile: File?, optimizedDirectory: File?, cause: Throwable?) {
                        var time = System.currentTimeMillis()
                        time -= startTime
                        // The event is sent before logging; a null cause yields the message "null"
                        // because toString is called on a null message.
                        reportResult(false, optimizedDirectory!!.absolutePath, time, cause?.message.toString())
                        LogRouter.log(
                            6, LogTag.DEFAULT.name,
                            "fail to parallel optimize dex " + sourceApkFile!!.path + ", opt file:" +
                                    optimizedDirectory.path + ", opt file size: " + optimizedDirectory.length() + ", use time " + time,
                            null, "DynamicModuleLoader.kt", "onFailed", 137
                        )
                        if (listener != null) {
                            listener?.onOptimized(false)
                        }
                        cause?.printStackTrace()
                    }

                })
        } else {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "Android O 以后不用特意开启解释执行",
                null, "DynamicModuleLoader.kt", "startInterpretMode", 107
            )
        }
    }

    private fun loadResource(
        activity: Context, apkFile: File, moduleName: String
    ) {
        // Set before any work so a failure here leaves state at 50, matching the exception code.
        state = 50
        try {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "load module resource $apkFile",
                null, "DynamicModuleLoader.kt", "loadResource", 147
            )
            // Adds the APK to the activity's existing Resources through
            // FeatureLoader.loadResources.
            FeatureLoader.loadResources(
                activity.resources, apkFile
            )
        } catch (throwable: Throwable) {
            FeatureFileManager.rollback(
                activity, moduleName
            )
            throw ModuleLoadException(
                50,
                "loadResource occur exception: " + throwable.message, throwable
            )
        }
    }

    private fun loadLibs(context: Context, moduleName: String, external: Boolean) {
        state = 60
        val libDir = FeatureFileManager.getLibDir(context, moduleName, external)
        // Native libraries are expected in a subdirectory named by the chosen ABI, e.g.
        // libDir/arm64-v8a; a missing one rolls back and fails with code 60.
        val abi = AbiHelper.getSupportedAbi(context)
        val targetDir = File(libDir, abi)
        if (!targetDir.exists()) {
            FeatureFileManager.rollback(context, moduleName)
            throw ModuleLoadException(
                60,
                "load module $moduleName failed, $targetDir is not exists"
            )
        }
        // A null listing, as File.listFiles returns for a non-directory or an I/O error, is
        // handled like an empty one.
        val files = targetDir.listFiles() ?: emptyArray<File>()
        for (file in files) {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "load module dynamic module lib: $file",
                null, "DynamicModuleLoader.kt", "loadLibs", 163
            )
            // Loaded in listing order, which File.listFiles leaves unspecified; an exception here
            // propagates as is, not as ModuleLoadException.
            libLoader.loadLibrary(file.absolutePath)
        }
        // Checked after the loop, so an empty directory arrives here with nothing loaded and fails
        // with code 60.
        if (files.isEmpty()) {
            LogRouter.log(
                1, LogTag.DEFAULT.name, "load module $moduleName failed, $targetDir , libs is empty",
                null, "DynamicModuleLoader.kt", "loadLibs", 167
            )
            FeatureFileManager.rollback(context, moduleName)
            throw ModuleLoadException(60, "load $moduleName failed, $targetDir , libs is empty")
        }
    }

    /**
     * Installed means only that the external APK file exists; its contents are not checked here.
     */
    private fun isModuleInstalled(moduleName: String): Boolean {
        val context = AppGlobals.application
        val extAPK = FeatureFileManager.getModuleApkFile(context, moduleName, true)
        if (!extAPK.exists()) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "load module apk not install in $extAPK",
                null, "DynamicModuleLoader.kt", "isExtUseful", 193
            )
            return false
        } else {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "load module apk has been installed in $extAPK",
                null, "DynamicModuleLoader.kt", "isExtUseful", 196
            )
            return true
        }
    }
}
