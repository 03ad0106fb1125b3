/*
 * Counts lines printed through this Printer separately for each thread; getCount reads only the
 * calling thread's total.
 */
package com.tencent.wemeet.sdk.os

import android.util.Printer

/**
 * 按线程统计收到的日志行数
 *
 */
internal object LogCounter : Printer {
    private val counter = ThreadLocalCounter()

    val instance: LogCounter get() = this

    fun getCount() = counter.current

    override fun println(x: String?) {
        counter.current++
    }

    private class ThreadLocalCounter(private val initialValue: Long = 0L) : ThreadLocal<Long>() {
        /**
         * The !! never fires because initialValue gives each thread 0L before any read.
         */
        var current: Long
            get() = super.get()!!
            set(value) {
                super.set(value)
            }

        override fun initialValue(): Long = initialValue
    }
}
