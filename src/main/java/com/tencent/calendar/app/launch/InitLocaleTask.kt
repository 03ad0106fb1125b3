/*
 * Applies the locale chosen by LocaleManager to the application context when the launch task runs.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.task.LaunchTask

class InitLocaleTask(name: String = "InitLocaleTask") : LaunchTask(name) {
    override fun run() {
        LocaleManager.applyLocale(AppGlobals.application)
    }
}
