/*
 * Replaces every occurrence of AuthConfig.schema with "wecalendar". Only when that scheme is
 * absent does it replace every "wwauth3rdYOUR_APP_ID" instead; otherwise the link is returned
 * unchanged. Matching is a plain substring match anywhere in the link, not only in the scheme
 * part.
 */
package com.tencent.wemeet.sdk.base.link

import com.tencent.wemeet.sdk.auth.AuthConfig

/**
 * 将认证用的scheme替换为wecalendar
 */
class LegacySchemeRewriter : LinkRewriter {
    override fun rewrite(content: String): String {
        return if (content.indexOf(AuthConfig.schema) != -1) {
            content.replace(AuthConfig.schema, "wecalendar")
        } else if (content.indexOf("wwauth3rdYOUR_APP_ID") != -1) {
            content.replace("wwauth3rdYOUR_APP_ID", "wecalendar")
        } else {
            content
        }
    }
}
