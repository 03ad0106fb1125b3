/*
 * Passes the code it receives unchanged to WechatAuthFailureHandler.
 */
package com.tencent.wemeet.sdk

class WechatAuthFailureForwarder(private val handler: WechatAuthFailureHandler) : (Int) -> Unit {
    override fun invoke(code: Int) {
        handler.invoke(code)
    }
}
