/*
 * Initializes ThemeManager for the application and gives it a new UiKitImageLoader instance each
 * time the task runs.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.task.LaunchTask
import com.tencent.wemeet.sdk.util.UiKitImageLoader
import com.tencent.wemeet.uikit.app.ThemeManager

class InitThemesTask(name: String = "InitThemesTask") : LaunchTask(name) {
    override fun run() {
        ThemeManager.init(AppGlobals.application, UiKitImageLoader())
    }
}
