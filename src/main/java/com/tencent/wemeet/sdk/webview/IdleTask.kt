/*
 * One unit of idle work: its id dedupes queue entries, and its getState result drives queue
 * handling.
 */
package com.tencent.wemeet.sdk.webview

abstract class IdleTask(private val taskId: Int) {
    companion object {

    }
    abstract fun getState() : Int
    fun getTaskId() : Int {
        return taskId
    }
}
