/*
 * Exposes a stored callback as a function object, and both invoke and runCallback run it.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

internal class CallbackWrapper(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        runCallback()
    }

    fun runCallback() {
        callback()
    }
}
