/*
 * Starts a background logcat process that writes the device log to a file under the app's logs
 * directory, named with a yyyyMMddHH stamp built by the date helpers. startLogcat is synchronized
 * and keeps one process reference, which it reuses only when it can confirm that process is alive.
 */
package com.tencent.wemeet.sdk.util

import android.os.Build
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import java.io.File
import java.util.Calendar

object LogcatCollector {
    val instance: LogcatCollector get() = this

    private val logDir
        get() = StoragePaths.logsDir(AppGlobals.application)

    /**
     * Zero-pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private fun twoDigits(n: Int): String {
        return if (n < 10) "0$n" else n.toString()
    }

    private fun getDateString(): String {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so March (2) becomes 3.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return year.toString() + twoDigits(month) + twoDigits(day)
    }

    private fun getDateHourString(): String {
        val date = getDateString()
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        return date + twoDigits(hour)
    }

    private fun getLogFilePath(): String {
        return File(logDir, "logcat_${getDateHourString()}.log").path
    }

    private var logcatProcess: Process? = null

    @Synchronized
    fun startLogcat() {
        try {
            val proc = logcatProcess
            // Below Android O, liveness cannot be checked, so every call destroys any existing
            // process and launches a new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && proc != null && proc.isAlive
            ) {
                // Process.isAlive is only available from Android O
                return
            }
            proc?.destroy()
            val filepath = getLogFilePath()
            val cmd = "logcat -f $filepath\n"
            logcatProcess = Runtime.getRuntime().exec(cmd)
        } catch (e: IllegalAccessError) {
            e.printStackTrace()
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        }
    }
}
