/*
 * Decides whether a URL should be handed to something outside the app, asking AppUtil whether
 * non-web schemes can be resolved.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context

object UrlRouter {
    val instance: UrlRouter get() = this

    /**
     * 判断指定的 [url] 是否应由外部处理：空串或 http/https 链接返回 true，
     * 其它链接（包括 dingtalk）由 [AppUtil.canResolveUrl] 判断。
     */
    fun shouldHandleExternally(context: Context, url: String): Boolean {
        if (url.isEmpty()) {
            return true
        }
        if (url.startsWith("dingtalk")) {
            return AppUtil.canResolveUrl(context, url)
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            return true
        }
        return AppUtil.canResolveUrl(context, url)
    }
}
