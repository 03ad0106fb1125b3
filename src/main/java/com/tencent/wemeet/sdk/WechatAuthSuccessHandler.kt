/*
 * Reports success to the view model through handle 27 with code 0, the auth code and the
 * configured WeChat app id.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth.AuthConfig

class WechatAuthSuccessHandler(private val model: StatefulViewModel) : (String) -> Unit {
    override fun invoke(authCode: String) {
        // AuthConfig.wechatAppId is read when the callback fires, not when the handler is built.
        model.handle(
            27, Variant.ofMap(
                "code" to 0,
                "auth_code" to authCode,
                "wechat_app_id" to AuthConfig.wechatAppId
            )
        )
    }
}
