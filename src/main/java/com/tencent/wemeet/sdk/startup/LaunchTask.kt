package com.tencent.wemeet.sdk.startup

/**
 * One step of the launch graph, known by [name]. [mainThread] tasks run on the main thread, the
 * others on the launch pool.
 */
abstract class LaunchTask(val name: String, val mainThread: Boolean = false) : Runnable {
    override fun toString(): String = name
}
