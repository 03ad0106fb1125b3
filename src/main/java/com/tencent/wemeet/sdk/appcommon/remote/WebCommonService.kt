package com.tencent.wemeet.sdk.appcommon.remote

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * Runs in the :web process; WebCommonClient binds it from the main process. Each action is handled
 * by WebActionHandler, which fills the returned Bundle.
 */
class WebCommonService : Service() {

    private val binder = object : WebCommonInterface.Stub() {
        override fun handleAction(action: Int, params: MutableMap<Any?, Any?>?): Bundle {
            val result = Bundle()
            WebActionHandler.handle(action, params, result)
            return result
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }
}
