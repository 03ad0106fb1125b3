/*
 * Login flow registered as "WX" that checks only that the app is installed. It shows the
 * wechat_not_installed text when it is missing and delivers only OAuth2Param results, dropping
 * other AuthParam types through a safe cast.
 */
package com.tencent.wemeet.sdk.auth3

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.base.BaseActivity

class WxAuthController : BaseAuthController<OAuth2Param>("WX") {
    override fun parseResult(param: AuthParam): OAuth2Param? {
        return toWxResult(param)
    }

    protected fun toWxResult(param: AuthParam): OAuth2Param? {
        return param as? OAuth2Param
    }

    override fun getFailureMessageRes(): Int {
        return R.string.wechat_not_installed
    }

    /**
     * Always true, so code 3 is the only precondition failure this flow can report.
     */
    override fun checkVersionSupported(activity: BaseActivity, receiver: AuthFlowListener): Boolean {
        return true
    }
}
