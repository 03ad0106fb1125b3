/*
 * Adapts a no-argument callback by calling WechatAuthCancelHandler directly.
 */
package com.tencent.wemeet.sdk

class WechatAuthCancelForwarder(private val handler: WechatAuthCancelHandler) : () -> Unit {
    override fun invoke() {
        handler.invoke()
    }
}
