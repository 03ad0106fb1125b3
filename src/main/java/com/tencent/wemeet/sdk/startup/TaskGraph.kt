package com.tencent.wemeet.sdk.startup

import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The launch tasks and what each must wait for. Built by [Builder]; run by [TaskManager].
 */
class TaskGraph private constructor(
    val tasks: List<LaunchTask>,
    private val dependencies: Map<LaunchTask, Set<LaunchTask>>
) {
    private val listeners = CopyOnWriteArrayList<TaskLifecycleListener>()
    private val costs = LinkedHashMap<String, Long>()
    private var startTime = 0L
    private var finishTime = 0L

    fun addTaskLifecycleListener(listener: TaskLifecycleListener) {
        listeners.add(listener)
    }

    /** The tasks [task] waits for. */
    fun dependenciesOf(task: LaunchTask): Set<LaunchTask> = dependencies[task] ?: emptySet()

    /**
     * Each task's cost in milliseconds by name, plus "total" for the whole graph; null until the
     * graph has finished.
     */
    @Synchronized
    fun statistics(): Map<String, Long>? {
        if (finishTime == 0L) return null
        return LinkedHashMap(costs).apply { put("total", finishTime - startTime) }
    }

    internal fun notifyStart() {
        synchronized(this) {
            startTime = SystemClock.elapsedRealtime()
            finishTime = 0L
            costs.clear()
        }
        listeners.forEach { it.onStart() }
    }

    internal fun notifyTaskFinish(task: LaunchTask, cost: Long, code: Int) {
        synchronized(this) { costs[task.name] = cost }
        listeners.forEach { it.onTaskFinish(task.name, code) }
    }

    internal fun notifyFinish() {
        synchronized(this) { finishTime = SystemClock.elapsedRealtime() }
        listeners.forEach { it.onFinish() }
    }

    class Builder {
        private val tasks = LinkedHashMap<LaunchTask, MutableSet<LaunchTask>>()

        inner class Node(private val task: LaunchTask) {
            /** [task] runs after [others]. */
            fun hasDepended(vararg others: LaunchTask): Node {
                tasks.getValue(task).addAll(others)
                return this
            }

            /** [task] runs after all of [others]. */
            fun dependsOn(vararg others: LaunchTask): Node = hasDepended(*others)
        }

        fun addTask(task: LaunchTask): Node {
            tasks.getOrPut(task) { LinkedHashSet() }
            return Node(task)
        }

        /**
         * Null when a task waits for one that is not in the graph, or when the waits form a
         * cycle, since such a graph could never finish.
         */
        fun build(): TaskGraph? {
            if (tasks.values.any { deps -> deps.any { it !in tasks } }) return null
            val done = HashSet<LaunchTask>()
            while (done.size < tasks.size) {
                val ready = tasks.filter { (task, deps) -> task !in done && done.containsAll(deps) }.keys
                if (ready.isEmpty()) return null
                done.addAll(ready)
            }
            return TaskGraph(tasks.keys.toList(), tasks.mapValues { it.value.toSet() })
        }
    }
}
