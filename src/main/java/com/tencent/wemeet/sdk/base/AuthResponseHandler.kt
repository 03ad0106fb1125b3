/*
 * Turns a WeCom auth response into calls on one caller's callback, and logs every response it
 * receives.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWAuthMessage

internal class AuthResponseHandler(private val callback: WeworkSdk.AuthCallback?) : IWWAPIEventHandler {

    override fun handleResp(msg: BaseMessage?) {
        LogRouter.log(6, LogTag.DEFAULT.name, msg.toString(), null, "WeworkSdk.kt", "handleResp", 24)
        // Only WWAuthMessage.Resp is handled: code 0 calls onSuccess, 1 calls onFailure and 2
        // calls onError. Any other code or message type reaches no callback.
        if (msg is WWAuthMessage.Resp) {
            when(msg.errCode) {
                0 -> callback?.onSuccess()
                1 -> callback?.onFailure(msg.errMsg)
                2 -> callback?.onError(msg.errCode, msg.errMsg)
            }
        }
    }
}
