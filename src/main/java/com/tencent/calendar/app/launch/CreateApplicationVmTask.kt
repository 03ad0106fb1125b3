/*
 * Asks the native bridge to create the application VM. The task passes true as LaunchTask's second
 * constructor argument.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.AppInitializer.NativeBridge
import com.tencent.wemeet.sdk.task.LaunchTask

class CreateApplicationVmTask(name: String = "CreateApplicationVmTask") : LaunchTask(name, true) {
    override fun run() {
        NativeBridge.createApplicationVm()
    }
}
