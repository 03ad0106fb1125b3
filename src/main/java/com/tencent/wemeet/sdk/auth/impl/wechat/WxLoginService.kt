package com.tencent.wemeet.sdk.auth.impl.wechat

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import com.tencent.wemeet.sdk.auth.AuthCallback
import com.tencent.wemeet.sdk.auth.LoginProcessorRegistry
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth.remote.AuthListener
import com.tencent.wemeet.sdk.auth.remote.IWxLoginService
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Runs a WeChat login in the app's main process for screens of other processes (the pay page in
 * the web process binds it). Each listener added starts one login through the "WX" processor and
 * hears its start, then the auth code, an error or a cancel.
 */
class WxLoginService : Service() {

    private val binder = object : IWxLoginService.Stub() {
        override fun addAuthListener(listener: AuthListener?) {
            listener ?: return
            val processor = LoginProcessorRegistry.getProcessor("WX")
            val forwarder = ListenerForwarder(listener)
            processor.addCallback(forwarder)
            val ret = processor.login(null)
            // -1: the request never reached WeChat (not installed here), so no answer will come.
            if (ret != 0) {
                processor.removeCallback(forwarder)
                forwarder.report { it.onAuthError(ret, "wechat login request not sent") }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Hands the processor's callbacks to the remote listener; every end (success, error, cancel)
     * unregisters it, so a later login does not report to this listener again.
     */
    private class ListenerForwarder(private val listener: AuthListener) : AuthCallback<AuthParam> {
        private val processor = LoginProcessorRegistry.getProcessor("WX")

        fun report(call: (AuthListener) -> Unit) {
            // The listener lives in another process, which may be gone by now.
            try {
                call(listener)
            } catch (e: RemoteException) {
                LogRouter.log(4, LogTag.DEFAULT.name, "auth listener is gone", e, "WxLoginService.kt", "report", 0)
            }
        }

        override fun onStart() {
            report { it.onAuth() }
        }

        override fun onSuccess(param: AuthParam?) {
            processor.removeCallback(this)
            report { it.onAuthSuccess((param as? OAuth2Param)?.authCode.orEmpty()) }
        }

        override fun onCancel() {
            processor.removeCallback(this)
            report { it.onAuthCancel() }
        }

        override fun onError(code: Int, msg: String) {
            processor.removeCallback(this)
            report { it.onAuthError(code, msg) }
        }
    }
}
