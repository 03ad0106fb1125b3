/*
 * Adapts the scan library's logging callbacks onto the app's LoggerWrapper. Each of the four
 * levels maps to an android.util.Log priority and is forwarded with its tag, message and optional
 * throwable. Every level also passes the same fixed caller-frame argument.
 */
package com.tencent.wemeet.sdk.qrscan

import android.util.Log
import com.tencent.scanlib.ScanFactory
import com.tencent.wemeet.sdk.util.log.LoggerWrapper

class ScanLogger : ScanFactory {
    /**
     * The Android Log class has no fatal level, so fatal is routed at ASSERT, the highest
     * priority.
     */
    override fun fatal(tag: String, content: String, e: Throwable?) {
        LoggerWrapper.logWithCallerFrame(
            Log.ASSERT,
            tag,
            content,
            e,
            6
        )
    }

    override fun info(tag: String, content: String, e: Throwable?) {
        LoggerWrapper.logWithCallerFrame(
            Log.INFO,
            tag,
            content,
            e,
            6
        )
    }

    override fun error(tag: String, content: String, e: Throwable?) {
        LoggerWrapper.logWithCallerFrame(
            Log.ERROR,
            tag,
            content,
            e,
            6
        )
    }

    override fun debug(tag: String, content: String, throwable: Throwable?) {
        LoggerWrapper.logWithCallerFrame(
            Log.DEBUG,
            tag,
            content,
            throwable,
            6
        )
    }

    companion object
}
