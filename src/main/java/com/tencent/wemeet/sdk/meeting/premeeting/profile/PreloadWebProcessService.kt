/*
 * Android service that cannot be bound. Each start command builds a bundle with
 * "_accelerator_mode_" set to 3 and passes it to WebAccelerator.smartSchedule.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.webview.WebAccelerator

class PreloadWebProcessService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogRouter.log(7, LogTag.DEFAULT.name, "start", null, "PreloadWebProcessService.kt", "onStartCommand", 17)
        val bundle = Bundle()
        bundle.putInt("_accelerator_mode_", 3)
        WebAccelerator.smartSchedule(bundle)
        // START_NOT_STICKY means the system does not recreate this service after killing it unless
        // a new start intent arrives.
        return START_NOT_STICKY
    }

}
