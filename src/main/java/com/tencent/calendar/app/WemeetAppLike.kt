/*
 * Forwards the application lifecycle callbacks from Tinker's DefaultApplicationLike to
 * ApplicationDelegate. For onCreate, configuration changes, low memory, trimming and termination,
 * the superclass runs first and the delegate second. Attaching the base context follows a
 * different order.
 */
package com.tencent.calendar.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.wemeet.TinkerWrapper
import com.tencent.wemeet.sdk.ApplicationDelegate

class WemeetAppLike(
    application: Application?, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long, applicationStartMillisTime: Long,
    tinkerResultIntent: Intent?
) : DefaultApplicationLike(
    application, tinkerFlags, tinkerLoadVerifyFlag,
    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent
) {

    override fun onCreate() {
        super.onCreate()
        ApplicationDelegate.onCreate()
    }

    /**
     * This object is registered with TinkerWrapper and the delegate gets its target application
     * before the superclass attaches the base context; the delegate receives that context only
     * afterwards.
     */
    override fun onBaseContextAttached(base: Context) {
        TinkerWrapper.setApplicationLike(this)
        ApplicationDelegate.initTarget(application)
        super.onBaseContextAttached(base)
        ApplicationDelegate.onBaseContextAttached(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ApplicationDelegate.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ApplicationDelegate.onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        ApplicationDelegate.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ApplicationDelegate.onTrimMemory(level)
    }


}
