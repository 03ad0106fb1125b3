package com.tencent.wemeet.sdk.appcommon.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.tencent.wemeet.ktextensions.runSafely
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Client side of WebCommonService, for the main process: asks the :web process to act on its
 * pages (WebQueryAction).
 */
object WebCommonClient {

    @Volatile
    private var webService: WebCommonInterface? = null

    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogRouter.log(6, LogTag.defaultTag().name(), "connected: $name", null, "WebCommonClient.kt", "onServiceConnected", 27)
            webService = service?.let { WebCommonInterface.Stub.asInterface(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The :web process died; the system connects again once the service is back.
            LogRouter.log(6, LogTag.defaultTag().name(), "disconnected: $name", null, "WebCommonClient.kt", "onServiceDisconnected", 33)
            webService = null
        }
    }

    /**
     * Binds WebCommonService once; later calls do nothing while bound.
     */
    @Synchronized
    fun bindService() {
        if (bound) {
            return
        }
        val context = AppGlobals.application
        bound = context.bindService(Intent(context, WebCommonService::class.java), connection, Context.BIND_AUTO_CREATE)
        LogRouter.log(6, LogTag.defaultTag().name(), "bindService: $bound", null, "WebCommonClient.kt", "bindService", 48)
    }

    /**
     * Runs [action] in the :web process and returns what it filled in; null while the service is
     * not connected or when its process died.
     */
    fun handleAction(action: WebQueryAction, params: Map<String, Any?>? = null): Bundle? {
        val service = webService
        if (service == null) {
            LogRouter.log(3, LogTag.defaultTag().name(), "not connected, drop $action", null, "WebCommonClient.kt", "handleAction", 58)
            return null
        }
        return runSafely(service.asBinder()) {
            service.handleAction(action.action, params)
        }
    }
}
