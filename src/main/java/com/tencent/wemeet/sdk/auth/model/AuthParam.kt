package com.tencent.wemeet.sdk.auth.model

/**
 * What a login method hands back on success. [method] names the method that produced it ("WX",
 * "WW", "SSO", ...), the key the processors are registered under in LoginProcessorRegistry.
 */
abstract class AuthParam {
    abstract val method: String
}
