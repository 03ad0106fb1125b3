/*
 * Turns each log call into a params object of type T that subclasses create, fill and write. After
 * the base logger handles the call, level, source file, line, function and a content string merged
 * from message and throwable are set on a per-thread T and passed to writeLog.
 */
package com.tencent.wemeet.sdk.appcommon

import android.util.Log
import com.tencent.wemeet.sdk.util.log.AbstractLogger

abstract class WmpLoggerBase<T> : AbstractLogger() {

    // 创建T类型对象
    abstract fun createParams(): T
    abstract fun setParams(params: T, key: String, v: Int)
    abstract fun setParams(params: T, key: String, v: String)
    abstract fun setParams(params: T, key: String, v: Boolean)
    abstract fun writeLog(params: T)

    /**
     * One T per thread, created by createParams on first use and refilled on every later call from
     * that thread.
     */
    private val paramsLocals = object : ThreadLocal<T>() {
        override fun initialValue() = createParams()
    }

    override fun log(level: Int,
                     tag: String,
                     file: String,
                     line: Int,
                     method: String,
                     msg: String?,
                     t: Throwable?) {
        super.log(level, tag, file, line, method, msg, t)
        val content = composeContent(msg, t)

        paramsLocals.get()?.run {
            setParams(this, "level", level)
            setParams(this, "src", file)
            setParams(this, "line", line)
            setParams(this, "func", method)
            setParams(this, "content", content)

            writeLog(this)
        }
    }

    /**
     * With both message and throwable, the result is msg, a newline and the stack trace; with only
     * one, that one alone; with neither, an empty string.
     */
    private fun composeContent(msg: String?, t: Throwable?): String {
        return if (msg != null && t != null) {
            "$msg\n${Log.getStackTraceString(t)}"
        } else {
            t?.let {
                Log.getStackTraceString(it)
            }?: msg ?: ""
        }
    }
}
