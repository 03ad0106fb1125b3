/*
 * Kotlin entry point to native Toid authentication. login checks the parameter type and code
 * before passing the code to native code, and callers register auth and status callbacks in
 * copy-on-write lists.
 */
package com.tencent.wemeet.sdk.auth.toid

import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import java.util.concurrent.CopyOnWriteArrayList

object ToidPlugin {
    // 自动登录
    fun autoAuth() {
        nativeAutoAuth()
    }

    // 登录
    fun login(param: AuthParam) {
        // Only OAuth2Param is accepted and any other type throws UnsupportedOperationException; an
        // empty authCode fails require with IllegalArgumentException.
        when (param) {
            is OAuth2Param -> {
                require(param.authCode.isNotEmpty()) { "invalid authCode = ${param.authCode}" }
                nativeAuth(param.authCode)
            }
            else -> throw UnsupportedOperationException("unsupported login method: ${param.method}")
        }

    }

    fun addAuthCallback(callback: ToidAutoAuthCallback) {
        authCallbacks.add(callback)
    }

    fun addStatusCallback(callback: ToidStatusCallback) {
        statusCallbacks.add(callback)
    }

    private external fun nativeAutoAuth()
    private external fun nativeAuth(authCode: String)
    private external fun nativeLogout()

    /**
     * Copy-on-write lists let callbacks be added while another thread iterates them.
     */
    private val authCallbacks = CopyOnWriteArrayList<ToidAutoAuthCallback>()
    private val statusCallbacks = CopyOnWriteArrayList<ToidStatusCallback>()
}
