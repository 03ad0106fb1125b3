/*
 * Listener that a LoginProcessor notifies during a login attempt; only onSuccess has a default
 * empty body, so implementers may leave it out.
 */
package com.tencent.wemeet.sdk.auth

import com.tencent.wemeet.sdk.auth.model.AuthParam

interface AuthCallback<AuthParamsType : AuthParam> {
    fun onStart()
    fun onSuccess(param: AuthParamsType?) {}
    fun onCancel()
    fun onError(code: Int, msg: String)
}
