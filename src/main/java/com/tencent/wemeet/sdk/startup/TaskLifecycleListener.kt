package com.tencent.wemeet.sdk.startup

interface TaskLifecycleListener {
    /** Called once when the graph starts, before its first task. */
    fun onStart()

    /** Called after each task, with [code] 0 when it ran through and -1 when it threw. */
    fun onTaskFinish(taskName: String?, code: Int)

    /** Called once after the last task of the graph. */
    fun onFinish()
}
