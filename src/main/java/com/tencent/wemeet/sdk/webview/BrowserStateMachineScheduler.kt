/*
 * Drives a StateMachine one step at a time on the main thread. schedule calls runStep in a loop:
 * -1 ends the run, and 1 yields by posting a message whose handling resumes the loop in a later
 * main-loop turn. Any other result runs the next step at once. disable turns yields into immediate
 * next steps, and cancel stops the loop and drops any pending resume.
 */
package com.tencent.wemeet.sdk.webview

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.tencent.wemeet.sdk.util.WeakReferenceHandler
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.calendarwork.sdk.log.LoggerHolder

class BrowserStateMachineScheduler(private val stateMachine: StateMachine) : Handler.Callback {
    /**
     * When false, a step that returns 1 runs the next step immediately instead of yielding to the
     * main loop.
     */
    private var enabled: Boolean = true
    private var stopped: Boolean = false
    private val handler: Handler = WeakReferenceHandler(Looper.getMainLooper(), this)

    companion object {

    }

    interface StateMachine {

        fun runStep(extraData: Bundle): Int

    }

    fun schedule(extraData: Bundle) {
        stopped = false
        // stopped is checked only between steps, so a cancel made from inside runStep ends the
        // loop after that step returns.
        while (!stopped) {
            val result : Int = stateMachine.runStep(extraData)
            if (result == -1) {
                break
            }
            if (result == 1) {
                if (!enabled) {
                    continue
                } else {
                    val message : Message = handler.obtainMessage(1)
                    // The same Bundle rides on the message, so resumed steps see the same data.
                    message.setData(extraData)
                    handler.sendMessage(message)
                    break;
                }
            } else {
                LoggerHolder.log(
                    7, LogTag.defaults.name, "do nothing", null,
                    "BrowserStateMachineScheduler.kt", "schedule", 46
                )
            }
        }
    }
    fun disable() {
        enabled = false;
    }
    fun cancel() {
        stopped = true;
        handler.removeMessages(1);
    }
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 1) {
            return false
        }
        if (!stopped) {
            val data : Bundle = msg.getData()
            schedule(data)
        }
        return true
    }
}
