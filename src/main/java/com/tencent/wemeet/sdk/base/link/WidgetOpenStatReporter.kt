package com.tencent.wemeet.sdk.base.link

import android.net.Uri

import com.tencent.wemeet.sdk.appcommon.Statistics

/**
 * 上报桌面点击
 */
class WidgetOpenStatReporter : LinkRewriter {

    override fun rewrite(content: String): String {
        // Only home-page links with urlFrom=widget are reported. The link is always returned
        // unchanged.
        if (content.startsWith("wecalendar://page/calendar/home")) {
            val parse = Uri.parse(content)
            val urlFrom = parse.getQueryParameter("urlFrom")
            if ("widget" == urlFrom) {
                // 上报首页事件
                Statistics.stat("e#android_widget#open_app")
            }
        }
        return content
    }
}
