/*
 * Extracts authCode from an OAuth2Param result and passes only that string on to
 * WechatAuthSuccessHandler.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.auth.model.OAuth2Param

class WechatAuthResultForwarder(private val handler: WechatAuthSuccessHandler) : (OAuth2Param) -> Unit {
    override fun invoke(it: OAuth2Param) {
        handler.invoke(it.authCode)
    }
}
