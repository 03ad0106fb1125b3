package com.tencent.wemeet.sdk.auth

/**
 * The WeChat app id, for pages that hand an auth code on together with the app it was issued to.
 */
object WeChatConstants {
    val WECHAT_APP_ID: String
        get() = AuthConfig.wechatAppId
}
