/*
 * Login callback for AuthParam results that can also run an action on a BaseActivity it supplies.
 */
package com.tencent.wemeet.sdk.auth3

import com.tencent.wemeet.sdk.auth.AuthCallback
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.base.BaseActivity

interface AuthController2 : AuthCallback<AuthParam> {
    fun runOnActivity(callback: (BaseActivity) -> Unit)
}
