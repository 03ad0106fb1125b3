/*
 * Provides process-level helpers: killing the current process or all of the app's processes,
 * restarting the app, and reading memory and thread figures of the current process. Both the kill
 * path and the restart path note the main process pid while filtering the running process list.
 * They kill every other process with the same uid first. killAppProcesses then kills the main
 * process last, while rebootApp hands its pid and a launch PendingIntent to RebootService instead.
 */
package com.tencent.wemeet.sdk.util

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import com.tencent.wemeet.sdk.os.RebootService
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.IOException
import java.io.RandomAccessFile

object ProcessUtil {
    val instance: ProcessUtil get() = this

    data class ProcessStatus(
        var totalByteSize: Long = 0L,
        var vssKbSize: Long = 0L,
        var rssKbSize: Long = 0L,
        var pssKbSize: Long = 0L,
        var javaHeapByteSize: Long = 0L,
        var threadsCount: Int = 0,
    )

    fun killCurrentProcess() {
        Process.killProcess(Process.myPid())
    }

    fun killAppProcesses(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val uid = context.applicationInfo.uid
        var currentProcess = -1
        val mainProcessName = context.packageName
        val runningProcessList = activityManager.runningAppProcesses
        // Kill the app's other processes first and the main process last
        runningProcessList?.filter {
            // The filter also records the main process pid as a side effect. If the list is null
            // or lacks the main process, the pid stays -1 and no final kill happens.
            if (mainProcessName == it.processName) currentProcess = it.pid
            it.uid == uid && it.processName != mainProcessName
        }?.forEach {
            Process.killProcess(it.pid)
        }
        if (currentProcess != -1) {
            Process.killProcess(currentProcess)
        }
    }

    fun rebootApp(context: Context) {
        // Throws if the package has no launch intent. When some activity resolves it, the first
        // match is targeted explicitly with FLAG_ACTIVITY_NEW_TASK. With no match, the raw launch
        // intent is used.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activitiesForIntent = context.packageManager.queryIntentActivities(launchIntent, 0)

        val bootIntent: Intent =
            if (activitiesForIntent.isEmpty()) {
                LogHelper.info("launch activity not found !!", "ProcessUtil.kt", "rebootApp", 64)
                launchIntent
            } else {
                Intent().setComponent(
                    ComponentName(
                        context.packageName,
                        activitiesForIntent[0].activityInfo.name
                    )
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        val mPendingRebootIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent.getActivity(
                    context,
                    100000,
                    bootIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    100000,
                    bootIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val uid = context.applicationInfo.uid
        var currentProcess = -1
        val mainProcessName = context.packageName
        val runningProcessList = activityManager.runningAppProcesses
        // Runs the same sweep as killAppProcesses, but the main process is not killed here. Its
        // pid, which may be -1, goes to RebootService together with the pending intent.
        runningProcessList?.filter {
            if (mainProcessName == it.processName) currentProcess = it.pid
            it.uid == uid && it.processName != mainProcessName
        }?.forEach {
            Process.killProcess(it.pid)
        }
        RebootService.scheduleReboot(context, currentProcess, mPendingRebootIntent)
    }

    fun getProcessMemoryUsage(): ProcessStatus {
        // Only VSS, RSS and thread count are filled; totalByteSize, pssKbSize and javaHeapByteSize
        // stay 0. On an IOException, the values parsed before the error are returned.
        val status = ProcessStatus()
        var pidStatus: RandomAccessFile? = null
        try {
            pidStatus = RandomAccessFile("/proc/self/status", "r")
            var line: String?
            while (pidStatus.readLine().also { line = it } != null) {
                // A line such as "VmRSS:   12345 kB" splits on whitespace into ["VmRSS:", "12345",
                // "kB"], so index 1 is the size in kB.
                if (line!!.startsWith("VmSize") && line!!.contains("kB")) {
                    val info = line!!.split("\\s+".toRegex())
                    if (info.size > 1) {
                        status.vssKbSize = info[1].toLong()
                    }
                } else if (line!!.startsWith("VmRSS:") && line!!.contains("kB")) {
                    val info = line!!.split("\\s+".toRegex())
                    if (info.size > 1) {
                        status.rssKbSize = info[1].toLong()
                    }
                } else if (line!!.startsWith("Threads:")) {
                    val info = line!!.split("\\s+".toRegex())
                    if (info.size > 1) {
                        status.threadsCount = info[1].toInt()
                    }
                }
            }
        } catch (e: IOException) {
            LogRouter.log(3, LogTag.defaultTag().name, null, e, "ProcessUtil.kt", "getProcessMemoryUsage", 133)
        } finally {
            try {
                pidStatus?.close()
            } catch (e: IOException) {
                LogRouter.log(3, LogTag.defaultTag().name, null, e, "ProcessUtil.kt", "getProcessMemoryUsage", 138)
            }
        }
        return status
    }
}
