/*
 * Resolves the manifest process name declared for a component class, caches it per class, and
 * tells whether that process name ends in ":web".
 */
package com.tencent.wemeet.sdk.base.process

import android.content.ComponentName
import com.tencent.wemeet.sdk.app.AppGlobals

object ProcessUtils {
    /**
     * Plain HashMap, so each class is queried from the package manager once for the object's
     * lifetime.
     */
    private val processNameCache = HashMap<Class<*>, String>()

    fun isWebProcess(processName: String): Boolean {
        return processName.endsWith(":web")
    }

    fun getProcessName(component: Class<*>): String {
        return processNameCache.getOrPut(component) { queryProcessName(component) }
    }

    fun isWebComponent(component: Class<*>): Boolean {
        return getProcessName(component).let { isWebProcess(it) }
    }

    /**
     * Looks the class up as an activity, so getActivityInfo throws NameNotFoundException for
     * classes not declared as activities.
     */
    private fun queryProcessName(component: Class<*>): String {
        val application = AppGlobals.application
        return application.packageManager.getActivityInfo(
            ComponentName(application, component), 0
        ).processName
    }
}
