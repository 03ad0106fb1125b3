/*
 * OAuth result handed to the callbacks; toString prints only authCode and leaves out method and
 * state.
 */
package com.tencent.wemeet.sdk.auth.model

open class OAuth2Param(
    val authCode: String,
    override val method: String,
    private val state: String = ""
) : AuthParam() {
    override fun toString(): String {
        return "OAuth2Param(authCode='$authCode')"
    }
}
