/*
 * Forwards every Application lifecycle callback to a target that is built by reflection from a
 * fixed class name, using the constructor that takes the Application.
 */
package com.tencent.wemeet.sdk

import android.app.Application
import android.content.Context
import android.content.res.Configuration

object ApplicationDelegate : ApplicationAble {

    lateinit var target: ApplicationAble

    /**
     * This must run before any forwarding call, or reading the lateinit target throws. A missing
     * class, a missing Application constructor, or a target that is not ApplicationAble throws
     * here instead.
     */
    fun initTarget(application: Application) {
        val theClass = "com.tencent.calendar.app.App"
        val targetClass: Class<*> = Class.forName(theClass)
        val constructor = targetClass.getConstructor(Application::class.java)
        target = constructor.newInstance(application) as ApplicationAble
    }

    override fun onCreate() {
        target.onCreate()
    }

    override fun onLowMemory() {
        target.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        target.onTrimMemory(level)
    }

    override fun onTerminate() {
        target.onTerminate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        target.onConfigurationChanged(newConfig)
    }

    override fun onBaseContextAttached(base: Context) {
        target.onBaseContextAttached(base)
    }
}
