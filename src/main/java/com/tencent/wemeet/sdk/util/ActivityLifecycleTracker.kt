/*
 * Keeps one lifecycle callback per registered activity in a map. Each callback is registered on
 * the application, so it hears the events of every activity, and logs only those of its own.
 * unregister uses the map to find and detach that same callback.
 */
package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.wemeet.sdk.util.log.LogRouter

/**
 * Logs the lifecycle of the activities registered with it (the camera-preview settings screens),
 * from registration until they unregister.
 */
object ActivityLifecycleTracker {
    /**
     * Keyed by the activity itself, so each registered activity stays referenced here until
     * unregister removes it.
     */
    private val callbacks = HashMap<Activity, Application.ActivityLifecycleCallbacks>()

    fun register(activity: Activity) {
        // A repeated register for the same activity is ignored, so its events are not logged
        // twice.
        if (callbacks.containsKey(activity)) {
            return
        }
        val callback = object : Application.ActivityLifecycleCallbacks {
            private fun log(event: String, a: Activity) {
                // Identity check: for example, another screen resuming also reaches this callback
                // and is dropped here.
                if (a === activity) {
                    LogRouter.log(6, "Lifecycle", "${a.javaClass.simpleName} $event", null,
                        "ActivityLifecycleTracker.kt", "log", 0)
                }
            }

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) = log("created", a)
            override fun onActivityStarted(a: Activity) = log("started", a)
            override fun onActivityResumed(a: Activity) = log("resumed", a)
            override fun onActivityPaused(a: Activity) = log("paused", a)
            override fun onActivityStopped(a: Activity) = log("stopped", a)
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) = log("saving state", a)
            override fun onActivityDestroyed(a: Activity) = log("destroyed", a)
        }
        callbacks[activity] = callback
        activity.application.registerActivityLifecycleCallbacks(callback)
    }

    fun unregister(activity: Activity) {
        // An activity that was never registered has no entry, so nothing is unregistered.
        callbacks.remove(activity)?.let { activity.application.unregisterActivityLifecycleCallbacks(it) }
    }
}
