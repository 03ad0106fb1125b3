/*
 * Holds one WeCom API for the whole process, registered with the configured scheme on first
 * access. It sends messages whose responses reach the caller through an AuthResponseHandler made
 * for each call.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.util.ApplicationContextHolder
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage

object WeworkSdk {
    val api: IWWAPI = WWAPIFactory.createWWAPI(ApplicationContextHolder.context)!!.apply {
        registerApp(AuthConfig.schema)
        LogRouter.log(6, LogTag.DEFAULT.name, "AUTH_WEWORK_SCHEMA = ${AuthConfig.schema}", null, "WeworkSdk.kt", "<clinit>", 15)
    }

    fun isWeworkInstalled(): Boolean {
        return api.isWWAppInstalled
    }

    fun sendMessage(msg: BaseMessage, callback: AuthCallback?) {
        LogRouter.log(6, LogTag.DEFAULT.name, msg.toString(), null, "WeworkSdk.kt", "sendMessage", 22)
        // A new handler for each call ties every response to this call's callback. With a null
        // callback, the response is only logged.
        api.sendMessage(msg, AuthResponseHandler(callback))
    }

    interface AuthCallback {
        fun onSuccess()
        fun onFailure(errorMsg: String)
        fun onError(code: Int, message: String)
    }
}
