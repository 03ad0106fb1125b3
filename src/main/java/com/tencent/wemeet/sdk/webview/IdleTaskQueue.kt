/*
 * Runs queued IdleTasks on the main thread whenever its message queue goes idle. enqueue registers
 * one shared idle handler, and each idle pass polls task states.
 */
package com.tencent.wemeet.sdk.webview

import android.os.Looper
import android.os.MessageQueue

class IdleTaskQueue private constructor() {
    companion object {
        private val finishedCode = 1
        val instance = IdleTaskQueue()
        fun getFinishedCode(): Int {
            return finishedCode
        }
    }

    private val tasks: ArrayList<IdleTask> = ArrayList(5)
    /**
     * True while idleHandler is registered, so enqueue adds it only once.
     */
    private var idlePending = false
    
    private val idleHandler : MessageQueue.IdleHandler = object : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            // State 2 re-queues the task and stops, 1 stops, anything else moves on to the next task
            while (tasks.isNotEmpty()) {
                val task = tasks.removeAt(0)
                val state = task.getState()
                if (2 == state) {
                    tasks.add(task)
                    break
                } else if (1 == state) {
                    break
                }
            }
            // Returning false unregisters the handler, and the next enqueue registers it again.
            // Example: [A state 0, B state 2, C] drops A and moves B behind C, leaving [C, B] and
            // staying registered.
            idlePending = tasks.isNotEmpty()
            return idlePending
        }
    }

    fun enqueue(newTask: IdleTask) {
        // A call from any other thread drops the task without notice.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return
        }
        for (idleTask in tasks) {
            // A task whose id is already queued is ignored, even if it is a different object.
            if (idleTask.getTaskId() == newTask.getTaskId()) {
                return
            }
        }
        tasks.add(newTask)
        if (tasks.isNotEmpty() && !idlePending) {
            idlePending = true;
            Looper.myQueue().addIdleHandler(idleHandler)
        }
    }

    fun removeTask(taskId : Int) : Boolean {
        for (task in tasks) {
            if (task.getTaskId() == taskId) {
                // Returning right after the removal keeps the loop from advancing its iterator
                // over the changed list.
                tasks.remove(task)
                return true
            }
        }
        return false
    }
}
