/*
 * Tracks the granted state of the given permissions and notifies listeners when it changes.
 * Pausing any activity records each state, and resuming checks them again and reports the ones
 * that differ. dispatchPermissionChange lets callers report a change directly.
 */
package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.app.Application
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.sdk.app.ActivityCallbacks
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 权限监听器。可用于监听应用的某些权限状态
 */
class PermissionMonitor(private vararg val permissions: String) : ActivityCallbacks() {
    private val listeners = CopyOnWriteArrayList<PermissionListener>()
    /**
     * Holds the state last recorded at pause and is empty until the first pause. On a resume
     * before any pause, the null entry never equals the current value, so every monitored
     * permission is reported.
     */
    private val grantedState = HashMap<String, Boolean>()

    fun registerCallbacks(application: Application, register: Boolean) {
        if (register) {
            application.registerActivityLifecycleCallbacks(this)
        } else {
            application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    fun addListener(listener: PermissionListener) {
        listeners.add(listener)
    }

    override fun onActivityPaused(activity: Activity) {
        permissions.forEach {
            grantedState[it] = activity.isPermissionGranted(it)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        permissions.forEach {
            val granted = activity.isPermissionGranted(it)
            if (grantedState[it] != granted) {
                notifyListeners(it, granted)
            }
        }
    }

    fun dispatchPermissionChange(permission: String, granted: Boolean) {
        // Permissions outside the monitored set are ignored, and grantedState is not updated by
        // this path.
        if (permissions.contains(permission)) {
            notifyListeners(permission, granted)
        }
    }

    private fun notifyListeners(permission: String, granted: Boolean) {
        listeners.forEach {
            it.onPermissionChanged(permission, granted)
        }
    }
}
