/*
 * Mirrors the Application lifecycle callbacks, plus the step that attaches the base context, so
 * another object can receive them.
 */
package com.tencent.wemeet.sdk

import android.content.Context
import android.content.res.Configuration

interface ApplicationAble {

    fun onBaseContextAttached(base: Context)

    fun onCreate()

    fun onLowMemory()

    fun onTrimMemory(level: Int)

    fun onTerminate()

    fun onConfigurationChanged(newConfig: Configuration)
}
