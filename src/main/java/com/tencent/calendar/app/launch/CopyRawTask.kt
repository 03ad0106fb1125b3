/*
 * Copies timezone resource files from the APK assets into a module directory on a thread pool,
 * once per app version. run submits one CopyFileRunnable per file and blocks until the pool
 * drains, while workers signal failure only by clearing the shared copySucceeded flag. The version
 * marker is stored only when that flag is still true, so any failure repeats the whole copy on the
 * next run.
 */
package com.tencent.calendar.app.launch

import android.app.Application
import androidx.preference.PreferenceManager
import com.tencent.wemeet.module.storage.ModuleDirectories
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.TimezoneResourceList
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.task.LaunchTask
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class CopyRawTask(name: String = "CopyRawTask") : LaunchTask(name) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)

    /**
     * Worker threads write this flag and run reads it after awaitTermination; volatile makes their
     * writes visible to that read.
     */
    @Volatile
    private var copySucceeded = true

    override fun run() {
        val context = AppGlobals.application
        // The marker joins version name and code, so app version 3.2.0 with versionCode 320 gives
        // "3.2.0_320". A stored value that matches means this build already copied everything.
        val version = "${PlatformExt.getAppVersion()}_${BuildVariant.versionCode}"
        if (preferences.getString("app_version", "") == version) {
            return
        }

        // 创建文件目录
        val fileDir = ModuleDirectories.getModuleDirectory(context, 5)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val threadCount = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val service = Executors.newFixedThreadPool(threadCount)
        val copyFiles = ArrayList<String>()
        TimezoneResourceList.getResourceFiles().forEach { resName ->
            if (!resName.startsWith("raw/.DS_Store") && resName.split(".").size >= 2) {
                copyFiles.add(resName)
            }
        }

        copyFiles.forEach {
            service.execute(CopyFileRunnable(it, this, service, fileDir, context))
        }
        // shutdown refuses new work but lets queued copies finish, so awaitTermination returns
        // after the last one ends.
        service.shutdown()
        try {
            // 等待的时间设置为int的最大值
            service.awaitTermination(Int.MAX_VALUE.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            copySucceeded = false
            LogRouter.log(1, LogTag.DEFAULT.name, "$e", null, "CopyRawTask.kt", "run", 69)
        }
        if (!copySucceeded) {
            LogRouter.log(1, LogTag.DEFAULT.name, "copy failed", null, "CopyRawTask.kt", "run", 73)
            // 全部拷贝成功才会写入version_code
            // 否则下次继续拷贝文件
            return
        }
        if (!preferences.edit().putString("app_version", version).commit()) {
            LogRouter.log(3, LogTag.DEFAULT.name, "refresh version_code failed", null, "CopyRawTask.kt", "run", 78)
        }
    }

    private class CopyFileRunnable(
        private val assetPath: String,
        private val copyRawTask: CopyRawTask,
        private val service: ExecutorService,
        private val targetDir: File,
        private val application: Application
    ) : Runnable {
        override fun run() {
            try {
                // Drops the first path segment, so "raw/tz/a.dat" lands at targetDir/tz/a.dat. A
                // name with no separator is kept whole, because substringAfter returns the full
                // string when the delimiter is missing.
                val toFile = File(targetDir, assetPath.substringAfter(File.separatorChar))
                toFile.parentFile?.let { folder ->
                    if (!folder.exists()) {
                        LogRouter.log(7, LogTag.DEFAULT.name, "mkdirs ${folder.path}", null,
                            "CopyRawTask.kt", "run", 45)
                        folder.mkdirs()
                    }
                }
                LogRouter.log(7, LogTag.DEFAULT.name, "copy: toFile = $toFile", null, "CopyRawTask.kt", "run", 49)
                @Suppress("BlockingMethodInNonBlockingContext")
                val inputStream = BufferedInputStream(application.assets.open(assetPath))
                // If the output file cannot be opened, the input already opened is closed before
                // the error is rethrown to the outer catch.
                val outputStream = try {
                    BufferedOutputStream(FileOutputStream(toFile))
                } catch (openError: Exception) {
                    inputStream.close()
                    throw openError
                }
                // A false result from copyQuietly marks failure without throwing, so the success
                // log below still runs.
                if (!FileUtil.copyQuietly(inputStream, outputStream)) {
                    copyRawTask.copySucceeded = false
                }
                LogRouter.log(7, LogTag.DEFAULT.name, "copy success: toFile = $toFile", null,
                    "CopyRawTask.kt", "run", 54)
            } catch (e: Exception) {
                copyRawTask.copySucceeded = false
                LogRouter.log(3, LogTag.DEFAULT.name, "threadId ${Thread.currentThread()}", e,
                    "CopyRawTask.kt", "run", 57)
                // Besides clearing the flag, this passes the exception to the main thread inside a
                // block that rethrows it there.
                AppGlobals.runOnMainThread { throw e }
            }
        }
    }
}
