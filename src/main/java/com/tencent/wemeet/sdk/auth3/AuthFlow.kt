/*
 * Steps of one login flow: attach and detach a controller, check preconditions first, handle
 * success, give the cancel text.
 */
package com.tencent.wemeet.sdk.auth3

import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.base.BaseActivity

interface AuthFlow {
    fun attach(auth: AuthController2)

    fun detach()

    fun checkPreconditions(activity: BaseActivity, listener: AuthFlowListener): Boolean

    fun onSuccess(param: AuthParam?)

    fun getCancelTextRes(): Int
}
