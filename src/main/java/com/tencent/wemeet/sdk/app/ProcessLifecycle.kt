/*
 * Exposes a process-wide androidx Lifecycle driven by counts of started and resumed activities.
 * From API 29, starts and resumes are counted in per-activity post callbacks added in
 * onActivityPreCreated, so the counts change after each activity's own onStart and onResume; below
 * API 29, the app-level callbacks count them instead. When the last resumed activity pauses,
 * ON_PAUSE and ON_STOP are held back by a 700 ms delayed runnable, and a resume within that time
 * cancels it, so moving between activities emits neither. init must run exactly once, on the main
 * thread's timeline, before any lifecycle callbacks.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 进程级生命周期, 根据 Activity 的启动和恢复计数分发 [Lifecycle] 事件.
 */
object ProcessLifecycle : LifecycleOwner {

    private class ProcessActivityCallbacks : ActivityCallbacks() {
        /**
         * The platform calls pre and post activity callbacks only from API 29.
         */
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            LogRouter.log(
                6, LogTag.Default.name, "onActivityPreCreated: activity = $activity",
                null, "ProcessLifecycleOwner.kt", "onActivityPreCreated", 104
            )
            activity.registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
                override fun onActivityPostStarted(activity: Activity) {
                    LogRouter.log(
                        6, LogTag.Default.name, "onActivityPostStarted: activity = $activity",
                        null, "ProcessLifecycleOwner.kt", "onActivityPostStarted", 107
                    )
                    onStartedInternal()
                }

                override fun onActivityPostResumed(activity: Activity) {
                    LogRouter.log(
                        6, LogTag.Default.name, "onActivityPostResumed: activity = $activity",
                        null, "ProcessLifecycleOwner.kt", "onActivityPostResumed", 112
                    )
                    onResumedInternal()
                }
            })
        }

        override fun onActivityPaused(activity: Activity) {
            onPausedInternal()
        }

        override fun onActivityStopped(activity: Activity) {
            onStoppedInternal()
        }

        override fun onActivityStarted(activity: Activity) {
            // Below API 29 there are no post callbacks, so counting happens here.
            if (Build.VERSION.SDK_INT < 29) {
                onStartedInternal()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (Build.VERSION.SDK_INT < 29) {
                onResumedInternal()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }
    }

    private var startedActivities = 0
    private var resumedActivities = 0

    // 最后一个 Activity 暂停后延迟 700ms 再分发 ON_PAUSE / ON_STOP,
    // 期间若有 Activity 恢复则取消.
    private lateinit var mHandler: Handler
    private val registry = LifecycleRegistry(this)
    /**
     * True while ON_RESUME has not been sent since creation or the last ON_PAUSE.
     */
    private var pendingResume = true
    /**
     * True while ON_START has not been sent since creation or the last ON_STOP.
     */
    private var pendingStart = true

    /**
     * Sends ON_PAUSE first, because onStopIfIdleInternal sends ON_STOP only after pendingResume
     * has gone back to true.
     */
    private val delayedStopRunnable = object : Runnable {
        override fun run() {
            onPauseIfIdleInternal()
            onStopIfIdleInternal()
        }
    }

    /**
     * check throws IllegalStateException on a second call; Synchronized makes two concurrent calls
     * pass through it one at a time.
     */
    @Synchronized
    fun init(context: Context) {
        check(!initialized)
        register(context)
        initialized = true
    }

    private fun onStartedInternal() {
        ++startedActivities
        // Example: two activities start, and only the first, at count 1, sends ON_START.
        if (startedActivities == 1 && pendingStart) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            pendingStart = false
        }
    }

    private fun onResumedInternal() {
        ++resumedActivities
        if (resumedActivities == 1) {
            if (pendingResume) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                pendingResume = false
            } else {
                // Resuming again inside the 700 ms window cancels the queued pause and stop, so
                // the Lifecycle stays RESUMED.
                mHandler.removeCallbacks(delayedStopRunnable)
            }
        }
    }

    private fun onPausedInternal() {
        --resumedActivities
        if (resumedActivities == 0) {
            mHandler.postDelayed(delayedStopRunnable, 700L)
        }
    }

    private fun onStoppedInternal() {
        --startedActivities
        // Example: the last activity pauses and then stops within 700 ms, so pendingResume is
        // still false and ON_STOP waits for the delayed runnable, which sends ON_PAUSE and then
        // ON_STOP.
        onStopIfIdleInternal()
    }

    private fun onPauseIfIdleInternal() {
        if (resumedActivities == 0) {
            pendingResume = true
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    private fun onStopIfIdleInternal() {
        if (startedActivities == 0 && pendingResume) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            pendingStart = true
        }
    }

    private var initialized = false

    private fun register(context: Context) {
        // The handler is created before the callbacks are registered, because they post to it.
        mHandler = Handler(Looper.getMainLooper())
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // Any context can be passed, since its applicationContext is used for the registration.
        val app = context.applicationContext as Application
        app.registerActivityLifecycleCallbacks(ProcessActivityCallbacks())
    }

    override fun getLifecycle(): Lifecycle = registry

}
