/*
 * Passes events to one registered ModuleEventListener by posting a task to the main looper, so
 * onEvent runs on the main thread whichever thread calls dispatchEvent.
 */
package com.tencent.wemeet.sdk.module

import android.os.Handler
import android.os.Looper

// 事件分发器，使用方式如下：
// 1. 提前注入sink(ModuleEventListener)
// 2. 调用dispatchEvent后，会在主线程把事件交给sink
object EventDispatcher {
    fun dispatchEvent(eventKey: String, params: Map<String, String>) {
        // If no sink is set yet, the event is dropped rather than queued, so setSink has to be
        // called first.
        sink?.let {
            Handler(Looper.getMainLooper()).post(EventTask(it, eventKey, params))
        }
    }

    fun setSink(listener: ModuleEventListener) {
        sink = listener
    }

    private var sink: ModuleEventListener? = null

    private class EventTask(
        private val listener: ModuleEventListener, private val eventKey: String,
        private val params: Map<String, String>
    ) : Runnable {

        override fun run() { // 用主线程 执行这个分发事件工作
            listener.onEvent(eventKey, params)
        }
    }

}
