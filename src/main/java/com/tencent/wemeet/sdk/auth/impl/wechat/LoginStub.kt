/*
 * Serves a LoginService binder login by driving the processor registered under "WX" and relaying
 * its events to the caller's LoginCallback through a LoginListener that removes itself after
 * cancel, error or success.
 */
package com.tencent.wemeet.sdk.auth.impl.wechat

import com.tencent.wemeet.sdk.auth.AuthCallback
import com.tencent.wemeet.sdk.auth.LoginProcessorRegistry
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth.service.LoginCallback
import com.tencent.wemeet.sdk.auth.service.LoginService

class LoginStub : LoginService.Stub() {
    override fun login(callback: LoginCallback) {
        val loginListener = LoginListener(callback)
        // The listener is registered before login is called so that it is in place when the
        // processor reports. A send failure of -1 is reported through the same listener, which
        // then unregisters itself.
        LoginProcessorRegistry.getProcessor("WX").addCallback(loginListener)
        val ret = LoginProcessorRegistry.getProcessor("WX").login(null)
        if (ret == -1) {
            loginListener.onError(ret, "login request failed to send")
        }
    }

    class LoginListener(private val callback: LoginCallback) : AuthCallback<AuthParam> {

        private val processor = LoginProcessorRegistry.getProcessor("WX")

        override fun onStart() {
            callback.onStart()
        }

        override fun onCancel() {
            callback.onCancel()
            processor.removeCallback(this)
        }

        override fun onError(errCode: Int, detail: String) {
            callback.onError(errCode, detail)
            processor.removeCallback(this)
        }

        override fun onSuccess(tokens: AuthParam?) {
            super.onSuccess(tokens)
            // A null result, or one that is not an OAuth2Param, yields an empty code string.
            callback.onCode((tokens as? OAuth2Param)?.authCode.orEmpty())
            processor.removeCallback(this)
        }

    }
}
