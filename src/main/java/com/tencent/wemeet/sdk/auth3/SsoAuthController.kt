/*
 * SSO login flow that passes the caller's Variant.Map to the processor as login arguments, skips
 * both precondition checks and delivers only SsoParam results.
 */
package com.tencent.wemeet.sdk.auth3

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.model.SsoParam
import com.tencent.wemeet.sdk.base.BaseActivity

class SsoAuthController(
    private val variantMap: Variant.Map?,
) : BaseAuthController<SsoParam>("SSO") {

    override fun parseResult(param: AuthParam): SsoParam? {
        return toSsoResult(param)
    }

    protected fun toSsoResult(param: AuthParam): SsoParam? {
        // Safe cast, so any other AuthParam gives null and onSuccess logs and drops it.
        return param as? SsoParam
    }

    /**
     * Final, so the logo and title defaults never apply; a null map sends an empty Bundle.
     */
    final override fun buildArguments(ctx: Context): Bundle {
        return variantMap?.toBundle() ?: Bundle()
    }

    /**
     * Both checks return true, so checkPreconditions never reports code 3 or 7 here.
     */
    override fun checkAppInstalled(activity: BaseActivity, receiver: AuthFlowListener): Boolean {
        return true
    }

    override fun checkVersionSupported(activity: BaseActivity, receiver: AuthFlowListener): Boolean {
        return true
    }
}
