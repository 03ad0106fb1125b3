/*
 * Final startup step: registers the platform receiver and global router, installs a service logger
 * with assertions off, announces that common app code is loaded, then requests the web preload
 * service. LaunchManager's graph declares it after loadTheme, copyRaw and initLocale.
 */
package com.tencent.calendar.app.launch

import android.app.Application
import android.content.Intent
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.ServiceLogger
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.base.router.WeMeetRouterNavigator
import com.tencent.wemeet.sdk.meeting.premeeting.profile.PreloadWebProcessService
import com.tencent.wemeet.sdk.startup.LaunchTask
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.LoggerWrapper
import com.tencent.wemeet.sdk.wmp.PlatformExt
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LastTask(name: String = "LastTask") : LaunchTask(name, true) {
    override fun run() {
        PlatformExt.registerReceiver()
        WeMeetRouterNavigator.registerGlobal()
        // 手动初始化一下 Logger
        LoggerWrapper.setLogger(ServiceLogger().apply {
            assertionEnabled = false
        })
        // A sticky post keeps the event cached in EventBus, so subscribers that register later
        // still receive it.
        EventBus.getDefault().postSticky(AppCommonLoadedEvent())
        // Starting the service is posted to the main dispatcher, so run returns first, and an
        // exception from startService is only logged and does not fail the task.
        MainScope().launch {
            try {
                val context: Application = AppGlobals.getApplication()
                val service = Intent(context, PreloadWebProcessService::class.java)
                context.startService(service)
                LogRouter.info(LogTag.default, "pre load web service: PreloadWebProcessService")
            } catch (e: Exception) {
                LogRouter.checkpoint(LogTag.default, "pre load web service error:${e.message}")
            }

        }
    }
}
