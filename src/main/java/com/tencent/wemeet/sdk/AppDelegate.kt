package com.tencent.wemeet.sdk

import android.content.Context
import android.content.res.Configuration

/**
 * The base of the app's Application delegate, which ApplicationDelegate creates by name and
 * forwards the Application's lifecycle to; each callback does nothing unless overridden.
 */
open class AppDelegate : ApplicationAble {
    override fun onBaseContextAttached(base: Context) = Unit

    override fun onCreate() = Unit

    override fun onLowMemory() = Unit

    override fun onTrimMemory(level: Int) = Unit

    override fun onTerminate() = Unit

    override fun onConfigurationChanged(newConfig: Configuration) = Unit
}
