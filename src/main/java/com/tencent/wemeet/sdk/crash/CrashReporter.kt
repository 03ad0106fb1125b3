/*
 * Builds a crash callback object whose overrides return recent app log content and environment
 * details for a crash. Its six-argument b returns text from the current hour's xcast log, and its
 * six-argument a returns bytes from the current hour's wmp log. Both skip reading files for
 * java.lang.OutOfMemoryError. The ten-argument a runs CrashExtras.reportCrash, logs the crash
 * fields and calls the overridable onNativeCrash hook for native crashes.
 */
package com.tencent.wemeet.sdk.crash

import com.tencent.feedback.eup.a_2
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.name
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class CrashReporter {


    companion object {
        /**
         * This is created once and reused for every OutOfMemoryError, so that branch builds no new
         * buffer.
         */
        private val noLogBytes = "OutOfMemoryError no log".toByteArray()
    }

    /**
     * Picks the log named for the current hour: wmp_ for level 0, xcast_ for any other level. It
     * returns that file's last maxLine lines, or a fixed message if the file is absent or the logs
     * directory cannot be listed.
     */
    private fun readXcastLog(level: Int, maxLine: Int): String? {
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
        val date = simpleDateFormat.format(Date())
        // Only the file stamped with the present hour matches; a log written in an earlier hour is
        // not found, even if it is the newest file.
        val refTime = java.lang.Long.parseLong(date)
        val wmpLog = "wmp_$refTime.log"
        val xcastLog = "xcast_$refTime.log"
        val refLastLog: String = if (level == 0) {
            wmpLog
        } else {
            xcastLog
        }
        val logsDir = StoragePaths.logsDir(AppGlobals.application).listFiles()
        val refLogFile = logsDir?.find { 
            it.name == refLastLog
        }
        if (refLogFile == null) {
            return "user log not found"
        }
        // newest lines first
        val lines = refLogFile.readLines().takeLast(maxLine)
        val sb = StringBuilder()
        for (line in lines.reversed()) {
            sb.append(line).append("\n")
        }
        return sb.toString()
    }

    /**
     * Parses the current hour's wmp log as header-plus-payload blocks, each kept with its header
     * bytes, and concatenates them in reverse order. Returns a fixed message when the file is
     * missing and null when no block was read.
     */
    private fun readWmpLog(): ByteArray? {
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
        val date = simpleDateFormat.format(Date())
        val refTime = java.lang.Long.parseLong(date)
        val wmpLog = "wmp_$refTime.log"
        val logsDir = StoragePaths.logsDir(AppGlobals.application).listFiles()

        val refLogFile = logsDir?.find {
            it.name == wmpLog
        }
        if (refLogFile == null) {
            return "user log not found".encodeToByteArray()
        }

        val buffered = BufferedInputStream(FileInputStream(refLogFile))
        val lines: MutableList<ByteArray> = mutableListOf()
        // each block starts with a 6-byte header; the hex number after its first two chars is the payload size minus one
        val bufferLength = 6
        val buf = ByteArray(bufferLength)
        while (true) {
            val len = buffered.read(buf, 0, buf.size)
            if (len == -1) {
                break
            }
            val tmpOutputBlockStream = ByteArrayOutputStream()
            tmpOutputBlockStream.write(buf, 0, len)
            // Trimming means a whitespace-padded header or a short final read leaves fewer than
            // six characters, which ends parsing.
            val blockHeader = String(buf).trim()
            // assume there is a empty line at the last line
            if (blockHeader.length < bufferLength) {
                break
            }

            // For example, header ab01ff gives hex 01ff = 511, so 512 payload bytes are requested.
            val dataLen = blockHeader.substring(2, blockHeader.length).toInt(16) + 1
            val dataBuffer = ByteArray(dataLen)
            val dataLenRet = buffered.read(dataBuffer, 0, dataLen)
            // reach the end
            if (dataLenRet == -1) {
                break
            }
            tmpOutputBlockStream.write(dataBuffer, 0, dataLenRet)
            tmpOutputBlockStream.flush()
            val logLine = tmpOutputBlockStream.toByteArray()
            lines += logLine
            tmpOutputBlockStream.close()
        }

        buffered.close()
        if (lines.isNotEmpty()) {
            val newLines = ByteArrayOutputStream()
            // Blocks are reversed as whole units, so the last block comes first while each block's
            // own bytes stay in order.
            lines.reversed().forEach { 
                newLines.write(it, 0, it.size)
            }
            return newLines.toByteArray()
        }
        return null
    }

    protected fun createCrashCallback() = object : a_2() {

        // For OutOfMemoryError, returns only the WebView crash extra message and image engine
        // name. Otherwise, returns up to 1000 xcast lines, newest first, followed by the same two
        // fields.
        override fun b(isNativeCrashed: Boolean, crashType: String?, errorInfo: String?, logPath: String?, size: Int, eventTime: Long): String? {
            val x5Core = WebView.getCrashExtraMessage(AppGlobals.application)
            val engine = DelegatingImageLoader.engine.name
            return if ("java.lang.OutOfMemoryError" == crashType) {
                "OutOfMemoryError no log, x5Core:$x5Core, imageEngineType: $engine"
            } else {
                "${readXcastLog(1, 1000) ?: "user xcast log is null"}" + ", x5Core: $x5Core, imageEngineType: $engine"
            }
        }

        // Returns the shared noLogBytes for OutOfMemoryError, otherwise the reversed wmp blocks or
        // a fixed message.
        override fun a(isNativeCrashed: Boolean, crashType: String?, errorInfo: String?, logPath: String?, size: Int, eventTime: Long): ByteArray {
            return if ("java.lang.OutOfMemoryError" == crashType) {
                noLogBytes
            } else {
                readWmpLog() ?: "user wmp log is null".encodeToByteArray()
            }
        }

        // Only logs the flag and returns true.
        override fun b(success: Boolean): Boolean {
            LogRouter.log(6, LogTag.DEFAULT.name, "onCrashHandleEnd isNativeCrashed=$success", null, "BaseCrashReport.kt", "onCrashHandleEnd", 172)
            return true
        }

        override fun a(success: Boolean) {
            LogRouter.log(6, LogTag.DEFAULT.name, "onCrashHandleStart isNativeCrashed=$success", null, "BaseCrashReport.kt", "onCrashHandleStart", 183)
        }

        override fun a(
            isNativeCrash: Boolean,
            crashType: String?,
            crashAddress: String?,
            crashStack: String?,
            nativeSiCode: Int,
            crashTime: Long,
            userId: String?,
            userDataDir: String?,
            monitorExceptionMsg: String?,
            processName: String?
        ): Boolean {
            // Extras are collected before the crash is logged; reportCrash catches its own
            // failures, so the log and hook below still run.
            CrashExtras.reportCrash(isNativeCrash, crashType, crashAddress, crashStack, processName)
            LogRouter.log(3, LogTag.DEFAULT.name, "here has a Crash\nisNativeCrash:$isNativeCrash\nCrash Type:$crashType\nmemory address:$crashAddress\ntimestamp:$crashTime\nuserID:$userId\nprocessName:$processName\nbacktrace:\n$crashStack\n", null, "BaseCrashReport.kt", "onCrashSaving", 233)
            if (isNativeCrash) {
                onNativeCrash()
            }
            // Blocks the calling thread for 500 ms after the hook, then returns true.
            Thread.sleep(500)
            return true
        }
    }

    /**
     * Does nothing by default; it is called only for native crashes, from the ten-argument a
     * above.
     */
    protected open fun onNativeCrash() {
    }
}
