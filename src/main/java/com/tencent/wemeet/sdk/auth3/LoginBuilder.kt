/*
 * Chainable login setup: reset and the error and cancel hooks return the builder, and ssoLogin or
 * wechatLogin end the chain with a typed Subscribable.
 */
package com.tencent.wemeet.sdk.auth3

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth.model.SsoParam

interface LoginBuilder {
    fun reset(): LoginBuilder

    fun onError(block: (code: Int) -> Unit): LoginBuilder

    fun onCancelled(block: () -> Unit): LoginBuilder

    fun ssoLogin(arguments: Variant.Map): Subscribable<SsoParam>

    fun wechatLogin(): Subscribable<OAuth2Param>
}
