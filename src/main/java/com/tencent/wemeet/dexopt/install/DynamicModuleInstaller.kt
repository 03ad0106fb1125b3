/*
 * Installs a dynamic feature module by copying its APK into the module directory, extracting
 * native libraries and module assets from it, recording the new version, and then running a
 * Dex2OatTask on the copied APK. install() takes the APK from the app's packaged assets, or from
 * the debug file when debug config is on. It then hands the task to a background executor.
 * installFromApk() takes a caller-supplied file, uses the append variant of every path, runs the
 * task on the calling thread and returns the module directory. The state field is overwritten at
 * each stage so getState shows how far the last run got. Failures surface as
 * ModuleInstallException codes, and several of them first call FeatureFileManager.rollback.
 */
package com.tencent.wemeet.dexopt.install

import android.content.Context
import com.tencent.wemeet.df.loader.FeatureLoader
import com.tencent.wemeet.df.loader.abi.AbiHelper
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.VmLaunchExecutors
import com.tencent.wemeet.sdk.module.ModuleConfig
import com.tencent.wemeet.sdk.module.ModuleInstallException
import com.tencent.wemeet.sdk.module.ModuleInstaller
import com.tencent.wemeet.sdk.module.ModuleMetaData
import com.tencent.wemeet.sdk.uikit.toast.SystemToast
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipFile
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class DynamicModuleInstaller(metaData: ModuleMetaData) : ModuleInstaller(metaData) {
    /**
     * Starts at 10 and is set to 12, 11, 13 and 14 as copy, validation, library and asset steps
     * begin; the values are not monotonic because copyFeatureApk sets 11 after the caller has
     * already set 12.
     */
    private var state = 10
    /**
     * Captured when runInstallTask builds the Dex2OatTask, so setListener must be called before
     * install or installFromApk for the task to receive it.
     */
    private var listener: InstallCallback? = null
    override fun install() {
        LogRouter.log(6, LogTag.DEFAULT.name, "install module start...", null, "DynamicModuleInstaller.kt", "install", 59)
        val context = AppGlobals.getApplication()
        // In debug config this is true without consulting needsUpdate, which forces the APK to be
        // recopied and libraries re-extracted on every run.
        val versionChanged = ModuleConfig.debug() || needsUpdate()
        state = 12
        val dstFile = FeatureFileManager.getModuleApkFile(context, metaData.moduleName, false)
        val debugApk = FeatureFileManager.getDebugApkFile(context, metaData.moduleName)
        // The debug APK is used only when debug config is on and the file exists; otherwise the
        // packaged asset copy is used.
        val forDebug = ModuleConfig.debug() && debugApk.exists()
        if (forDebug) {
            // Passing true forces a fresh copy and validation; an invalid debug APK has already
            // been deleted and the module rolled back when the false result leads to code 11.
            if (!copyFeatureApk(context, debugApk, dstFile, true)) {
                throw ModuleInstallException(11, "install invalid debug apk: $debugApk")
            }
        } else {
            // Unlike the debug branch, a failed copy here throws from inside copyFeature rather
            // than returning false.
            copyFeature(context, metaData.moduleName, dstFile, versionChanged)
        }
        installInternal(dstFile, versionChanged, false)
        val apkPath = dstFile.absolutePath
        // With append false the dex task is queued on an executor, so install returns before
        // optimisation finishes.
        runInstallTask(apkPath, false)
        if (forDebug) {
            val format = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault())
            LogRouter.log(
                4,
                LogTag.DEFAULT.name,
                "install module " + metaData.moduleName + " apk for debug, compiled at " + format.format(
                    Date(debugApk.lastModified())
                ),
                null,
                "DynamicModuleInstaller.kt",
                "install",
                77
            )
            // The toast is posted through MainScope, which dispatches on the main thread, and
            // install does not wait for it.
            MainScope().launch {
                SystemToast.create(context, "Module [" + metaData.moduleName + "] updated").show()
            }
        }
    }

    fun getState(): Int {
        return state
    }

    /**
     * Returns the canonical module directory path after a successful install, or an empty string
     * when copyFeatureApk returns false, which happens only when the source APK fails validation.
     */
    fun installFromApk(file: File): String {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "install module start, path = " + file + "...", null,
            "DynamicModuleInstaller.kt", "install", 89
        )
        var outputPath = ""
        val versionChanged = ModuleConfig.debug() || needsUpdate()
        state = 12
        val context = AppGlobals.getApplication()
        val dstFile = FeatureFileManager.getModuleApkFile(context, metaData.moduleName, true)
        // When versionChanged is false and module.apk already exists, this returns true without
        // copying, so extraction and the dex task still run on the existing file.
        if (copyFeatureApk(
                context,
                file,
                dstFile,
                versionChanged
            )
        ) {
            installInternal(dstFile, versionChanged, true)
            val apkPath = dstFile.absolutePath
            // Run synchronously here so that the returned path refers to an install whose dex task
            // has already completed.
            runInstallTask(apkPath, true)
            outputPath = getModuleDir(context, true).canonicalPath
        } else {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "install module stop, do not need install versionChanged = $versionChanged", null,
                "DynamicModuleInstaller.kt", "install", 99
            )
        }
        return outputPath
    }

    fun setListener(listener: InstallCallback) {
        this.listener = listener
    }

    /**
     * The append flag alone decides between a synchronous run on the caller's thread and
     * submission to a new executor.
     */
    private fun runInstallTask(apkPath: String, append: Boolean) {
        val task =
            Dex2OatTask(
                metaData.moduleName,
                apkPath,
                append,
                listener
            )
        if (append) {
            task.run()
        } else {
            // The returned Future is not kept, so nothing here observes the task's outcome; only
            // the listener can.
            VmLaunchExecutors.createExecutor().submit(task)
        }
    }

    /**
     * extractLibs returns false only when no library was found and versionChanged is false. In
     * that case assets are skipped, and the version update would not have run anyway.
     */
    private fun installInternal(apkFile: File, versionChanged: Boolean, append: Boolean) {
        val context = AppGlobals.getApplication()
        LogRouter.log(
            6, LogTag.DEFAULT.name, "install module , ready to install feature apk: $apkFile", null,
            "DynamicModuleInstaller.kt", "installInternal", 121
        )

        state = 13
        if (!extractLibs(apkFile, versionChanged, append)) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "install module abort because extract libs failed.", null,
                "DynamicModuleInstaller.kt", "installInternal", 125
            )
            return
        }

        state = 14
        // An asset result of false is only logged and does not stop the version update below;
        // exceptions from either step propagate before it.
        if (!extractAssets(context, apkFile, versionChanged, append)) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "install module abort because extract assets failed.", null,
                "DynamicModuleInstaller.kt", "installInternal", 131
            )
        }

        // Recorded last, so any exception in copying or extraction leaves the stored version as it
        // was.
        if (versionChanged) {
            updateModuleVersion()
        }
    }

    /**
     * Copies features/<name>.apk from the app's assets; for example, name "x" reads
     * "features/x.apk" on Android, where the separator is "/".
     */
    private fun copyFeature(context: Context, name: String, dstFile: File, versionChanged: Boolean) {
        // Skips the copy when the version is unchanged and a copy already exists, so an existing
        // file is reused as is.
        if (!versionChanged && dstFile.exists()) {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "install stop , feature $name apk already copy.", null,
                "DynamicModuleInstaller.kt", "copyFeature", 142
            )
            return
        }

        val dstDir = dstFile.parentFile
        if (dstDir != null && !dstDir.exists()) {
            dstDir.mkdirs()
        }

        val srcName = "features" + File.separator + name + ".apk"
        LogRouter.log(
            6, LogTag.DEFAULT.name, "install copy $srcName to $dstFile", null,
            "DynamicModuleInstaller.kt", "copyFeature", 149
        )
        // AssetManager.open throws IOException for a missing asset, and that propagates unwrapped
        // rather than as a ModuleInstallException.
        val src = context.assets.open(srcName)
        // use closes the asset stream; a false result from copyQuietly is turned into code 12.
        if (!src.use { FileUtil.copyQuietly(it, BufferedOutputStream(FileOutputStream(dstFile))) }) {
            val msg = "install copy $srcName to $dstFile failed!"
            throw ModuleInstallException(12, msg)
        }
    }

    /**
     * Returns true when it skips or copies, and false for an invalid source APK. It throws code 11
     * when the copy itself fails.
     */
    private fun copyFeatureApk(
        context: Context,
        srcApk: File,
        dstFile: File,
        versionChanged: Boolean
    ): Boolean {
        if (!versionChanged && dstFile.exists()) {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "install feature " + metaData.moduleName + " apk already copy.", null,
                "DynamicModuleInstaller.kt", "copyFeature", 159
            )
            return true
        }
        // Set only when a copy is actually attempted; the skip path leaves the state as the caller
        // set it.
        state = 11

        // An invalid source is deleted and the module rolled back before false is returned, so the
        // same file cannot be retried.
        if (!FeatureLoader.isValidApk(context, srcApk)) {
            FileUtil.deleteFileSafely(srcApk)
            FeatureFileManager.rollback(context, metaData.moduleName)
            LogRouter.log(
                1, LogTag.DEFAULT.name, "install invalid feature apk: $dstFile", null,
                "DynamicModuleInstaller.kt", "copyFeature", 168
            )
            return false
        }

        val dstDir = dstFile.parentFile
        if (dstDir != null && !dstDir.exists()) {
            dstDir.mkdirs()
        }

        if (!FileInputStream(srcApk).use { FileUtil.copyQuietly(it, BufferedOutputStream(FileOutputStream(dstFile))) }) {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "install failed , copy file exception: srcFile = $srcApk , dstFile = $dstFile", null,
                "DynamicModuleInstaller.kt", "copyFeature", 178
            )
            throw ModuleInstallException(
                11,
                "install failed , copy file exception: srcFile = $srcApk , dstFile = $dstFile"
            )
        }
        return true
    }

    /**
     * Extracts libraries for the ABI chosen by AbiHelper into the module's lib dir and reports
     * whether any were produced.
     */
    private fun extractLibs(
        dstFile: File,
        versionChanged: Boolean,
        append: Boolean
    ): Boolean {
        val abiStr = AbiHelper.getSupportedAbi(AppGlobals.getApplication())
        val dstDir = FeatureFileManager.getLibDir(AppGlobals.getApplication(), metaData.moduleName, append)
        return try {
            val libsDir = FeatureLoader.extractLibs(
                dstFile,
                abiStr,
                dstDir,
                versionChanged
            )
            for (file in libsDir) {
                LogRouter.log(
                    6, LogTag.DEFAULT.name, "extract lib: " + file.absolutePath, null,
                    "DynamicModuleInstaller.kt", "extractLibs", 195
                )
            }
            // No libraries when the version changed is treated as a broken package, so it rolls
            // back and throws code 13. With an unchanged version, the empty result just yields
            // false.
            if (libsDir.isEmpty() && versionChanged) {
                FeatureFileManager.rollback(AppGlobals.getApplication(), metaData.moduleName)
                val msg = ("install libs is empty apk = " + dstFile + " , abiStr = " + abiStr + ", dstDir " + dstDir
                    + " , force = " + append + ", libsDir = " + libsDir)
                throw ModuleInstallException(13, msg)
            }
            !libsDir.isEmpty()
        } catch (e: IOException) {
            val msg = "install extract native libs failed for module " + metaData.moduleName
            LogRouter.log(4, LogTag.DEFAULT.name, msg, e, "DynamicModuleInstaller.kt", "extractLibs", 203)
            throw ModuleInstallException(
                13,
                "install failed , extractLibs occur exception: " + e.message,
                e
            )
        }
    }

    /**
     * Copies module assets by handing copyModuleAsset the destination path and a lookup that maps
     * a name to the APK entry assets/modules/<metaData.name>/<name>. For example, "a.json" becomes
     * "assets/modules/<metaData.name>/a.json", and a missing entry yields null.
     */
    private fun extractAssets(
        context: Context,
        srcFile: File,
        versionChanged: Boolean,
        append: Boolean
    ): Boolean {
        val st = System.nanoTime()
        val dstDir: File = getModuleDir(context, append)

        val result = try {
            // The zip is closed as soon as copyModuleAsset returns, so any stream the lookup
            // returns must be fully read inside that call.
            ZipFile(srcFile).use { zip ->
                copyModuleAsset(dstDir.getCanonicalPath(), versionChanged,
                    { name ->
                        val entry =
                            zip.getEntry("assets" + File.separator + "modules" + File.separator + metaData.name + File.separator + name)
                        if (entry != null) zip.getInputStream(entry) else null
                    })
            }
        } catch (e: Exception) {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "install extract asset failed", e,
                "DynamicModuleInstaller.kt", "extractAssets", 227
            )
            FeatureFileManager.rollback(context, metaData.moduleName)
            throw ModuleInstallException(
                14,
                "install failed , extractLibs occur exception: " + e.message,
                e
            )
        }
        // Elapsed time in nanoseconds, measured from before the zip is opened.
        val time = System.nanoTime() - st
        LogRouter.log(
            6, LogTag.DEFAULT.name, "install extract module manifest: $time ns", null,
            "DynamicModuleInstaller.kt", "extractAssets", 232
        )
        return result
    }
}
