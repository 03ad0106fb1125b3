/*
 * Holds the app id and schema that WeWorkLoginProcessor.login copies into each auth request; both
 * are mutable, so set them before calling login.
 */
package com.tencent.wemeet.sdk.auth

import com.tencent.wemeet.sdk.app.AppGlobals

object AuthConfig {
    private val isDevApp = AppGlobals.application.packageName == "com.tencent.calendar.app.dev"
    var appId: String = "YOUR_WEWORK_APP_ID"
    var schema: String = "YOUR_WEWORK_SCHEMA"

    val wechatAppId: String get() = "YOUR_WECHAT_APP_ID"
}
