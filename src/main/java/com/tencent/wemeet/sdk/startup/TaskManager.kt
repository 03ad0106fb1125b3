/*
 * Keeps the graph, a started set and a finished set under the manager's lock; startup resets them
 * and makes a new pool, each finished task is added to finished and triggers another scan for
 * tasks whose waits are all done, and the last one reports the graph finished and stops the pool.
 * Tasks that throw still count as finished, so their dependents still run.
 */
package com.tencent.wemeet.sdk.startup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs a [TaskGraph]: each task starts as soon as every task it waits for has finished, on the
 * main thread or on the launch pool as the task asks.
 */
class TaskManager private constructor() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var executor: ExecutorService? = null
    private var graph: TaskGraph? = null
    private val started = HashSet<LaunchTask>()
    private val finished = HashSet<LaunchTask>()
    private var stopped = false

    @Synchronized
    fun setTaskGraph(graph: TaskGraph) {
        this.graph = graph
    }

    /**
     * Starts the graph set by [setTaskGraph]; does nothing without one.
     */
    fun startup() {
        val graph = synchronized(this) {
            val g = graph ?: return
            started.clear()
            finished.clear()
            stopped = false
            executor = Executors.newFixedThreadPool(POOL_SIZE)
            g
        }
        graph.notifyStart()
        // An empty graph has no task whose finish would report the end, so the end is reported
        // here.
        if (graph.tasks.isEmpty()) {
            graph.notifyFinish()
            return
        }
        scheduleReady(graph)
    }

    /**
     * Starts no further task; tasks already running finish.
     */
    @Synchronized
    fun stop() {
        stopped = true
        executor?.shutdown()
        executor = null
    }

    private fun scheduleReady(graph: TaskGraph) {
        val ready = synchronized(this) {
            if (stopped) return
            // Adding the picked tasks to started in the same locked block keeps a task from being
            // picked twice when two finishing tasks scan at once. Example: with B waiting for A,
            // the first scan picks only A; after A finishes, finished holds A and the next scan
            // picks B.
            graph.tasks.filter { it !in started && finished.containsAll(graph.dependenciesOf(it)) }
                .also { started.addAll(it) }
        }
        ready.forEach { task ->
            val job = Runnable { runTask(graph, task) }
            if (task.mainThread) {
                // On the main thread a ready main-thread task runs inline, before the loop goes on
                // to the next ready task.
                if (Looper.myLooper() == Looper.getMainLooper()) job.run() else mainHandler.post(job)
            } else {
                // After stop the executor is null, so pool tasks are skipped.
                synchronized(this) { executor }?.execute(job)
            }
        }
    }

    private fun runTask(graph: TaskGraph, task: LaunchTask) {
        val begin = SystemClock.elapsedRealtime()
        val code = try {
            task.run()
            0
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, "task ${task.name} failed", e, "TaskManager.kt", "runTask", 0)
            -1
        }
        graph.notifyTaskFinish(task, SystemClock.elapsedRealtime() - begin, code)
        val allDone = synchronized(this) {
            finished.add(task)
            finished.size == graph.tasks.size
        }
        if (allDone) {
            graph.notifyFinish()
            stop()
        } else {
            scheduleReady(graph)
        }
    }

    companion object {
        private const val POOL_SIZE = 4

        @Volatile
        private var instance: TaskManager? = null

        /**
         * One manager per process.
         */
        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): TaskManager {
            return instance ?: synchronized(this) {
                instance ?: TaskManager().also { instance = it }
            }
        }
    }
}
