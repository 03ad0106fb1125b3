/*
 * Accepts a scheme only when it exactly equals "wecalendar", "wecalendar2", AuthConfig.schema or
 * "wwauth3rdYOUR_APP_ID"; null and every other value are rejected.
 */
package com.tencent.wemeet.sdk.base.link

import com.tencent.wemeet.sdk.auth.AuthConfig

/**
 * 过滤允许的跳转成
 */
class AllowedSchemeFilter : SchemeFilter{
    override fun isAllowed(scheme: String?): Boolean {
       return if (scheme == null) {
            false
        } else scheme == "wecalendar" || scheme == AuthConfig.schema || scheme == "wecalendar2" || scheme == "wwauth3rdYOUR_APP_ID"
    }
}
