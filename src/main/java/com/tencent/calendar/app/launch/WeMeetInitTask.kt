/*
 * Initializes the WeMeet SDK with the application and an SdkConfig built from App's id, key and
 * channel; createApplication in the launch graph depends on this task.
 */
package com.tencent.calendar.app.launch

import com.tencent.calendar.app.App
import com.tencent.wemeet.sdk.SdkConfig
import com.tencent.wemeet.sdk.WeMeet
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.startup.LaunchTask

class WeMeetInitTask(name: String = "WeMeetInitTask") : LaunchTask(name, true) {
    override fun run() {
        WeMeet.init(
            AppGlobals.getApplication(), SdkConfig(
                App.sdkAppId(), App.sdkAppKey(), App.sdkChannel()
            )
        )
    }
}
