/*
 * Works out the name of the running process and compares it with the package name to tell the main
 * process from the ":web" process. The name is fetched through processNameCache, keyed by the
 * Application. On Android P and later it comes from Application.getProcessName. Earlier versions
 * use reflection into the loaded APK's activity thread. If that gives null or empty, the code
 * matches its own pid in ActivityManager's running process list. The alive checks scan that list
 * instead, and the ProcessUtils object gives Java callers static entry points.
 */
package com.tencent.wemeet.sdk.os

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.tencent.wemeet.sdk.util.ValueCache
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.valueCache
import java.lang.reflect.Field

/**
 * Walks Application.mLoadedApk, then its mActivityThread field, then calls getProcessName on it;
 * any exception is printed and turns into null.
 */
private fun Application.getProcessNameByActivityThread(): String? {
    return try {
        val application: Application = this
        val loadedApkField: Field = Application::class.java.getField("mLoadedApk")
        loadedApkField.isAccessible = true
        val loadedApk = loadedApkField.get(application)
        val activityThreadField = loadedApk.javaClass.getDeclaredField("mActivityThread")
        activityThreadField.isAccessible = true
        val activityThread = activityThreadField.get(loadedApk)
        val getPidMethod = activityThread.javaClass.getDeclaredMethod("getProcessName")
        getPidMethod.invoke(activityThread) as? String
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Picks the running process entry whose pid equals this process's pid; a null list or no match
 * yields the empty string.
 */
private fun Application.getProcessNameByActivityManager(): String {
    val pid = android.os.Process.myPid()
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return activityManager
        .runningAppProcesses
        ?.find { it.pid == pid }
        ?.processName
        ?: ""
}

private val processNameCache: ValueCache<Application, String?> =
    valueCache { application: Application ->
        val sysProcessName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, hence the SDK check.
            val sysProcessName = Application.getProcessName()
            LogRouter.log(
                6, LogTag.default.name,
                "getCurrentProcessNameBy Application.getProcessName(): $sysProcessName",
                null, "Process.kt", "invoke", 13
            )
            sysProcessName
        } else {
            val sysProcessName = application.getProcessNameByActivityThread()
            // An empty reflective result counts as a failure too, so the ActivityManager lookup
            // runs next.
            if (sysProcessName.isNullOrEmpty()) {
                application.getProcessNameByActivityManager().also {
                    LogRouter.log(
                        6, LogTag.default.name,
                        "getCurrentProcessNameByActivityManager: $it",
                        null, "Process.kt", "invoke", 19
                    )
                }
            } else {
                LogRouter.log(
                    6, LogTag.default.name,
                    "getCurrentProcessNameByActivityThread: $sysProcessName",
                    null, "Process.kt", "invoke", 22
                )
                sysProcessName
            }
        }
        sysProcessName
    }

/**
 * A null from the cache becomes the empty string, so callers always get a non-null name.
 */
val Application.currentProcessName: String
    get() = processNameCache.getOrCreate(this) ?: ""

fun Application.isMainProcess(): Boolean {
    // The main process runs under the package name itself, while secondary processes append a
    // ":suffix".
    return packageName == currentProcessName
}

fun Application.isWebProcess(): Boolean {
    return currentProcessName.endsWith(":web")
}

/**
 * Unlike the name checks, this queries the running process list on each call; a null list means
 * false.
 */
fun Context.isWebProcessAlive(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processInfo = am.runningAppProcesses
    processInfo?.forEach {
        if (it.processName.endsWith(":web")) {
            return true
        }
    }
    return false
}

fun Context.isMainProcessAlive(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processInfo = am.runningAppProcesses
    processInfo?.forEach {
        if (it.processName == packageName) {
            return true
        }
    }
    return false
}

/**
 * The process checks above, for callers that name them as ProcessUtils members.
 */
object ProcessUtils {
    @JvmStatic
    fun getCurrentProcessName(application: Application): String = application.currentProcessName

    @JvmStatic
    fun isMainProcess(application: Application): Boolean = application.isMainProcess()

    @JvmStatic
    fun isWebProcess(application: Application): Boolean = application.isWebProcess()

    @JvmStatic
    fun isMainProcessAlive(context: Context): Boolean = context.isMainProcessAlive()

    /**
     * Delegates to the ProcessUtils of the same name in the base.process package.
     */
    @JvmStatic
    fun isWebComponent(component: Class<*>): Boolean =
        com.tencent.wemeet.sdk.base.process.ProcessUtils.isWebComponent(component)
}
