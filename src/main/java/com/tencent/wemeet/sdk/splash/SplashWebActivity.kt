/*
 * Shows a splash web page on top of GestureUIWebViewActivity. handleIntent reads url, title and
 * scheme from the intent. The header's close button becomes a back button that walks the web
 * history through goBackOrFinish, and the activity finishes only when no earlier page is
 * reachable. finish() then opens the stored scheme, so leaving the page passes control to that
 * target.
 */
package com.tencent.wemeet.sdk.splash

import android.text.TextUtils
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.remote.webNavigateGloballySync
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share3.QQWebpageSharing
import com.tencent.wemeet.sdk.share3.WeChatTimelineSharing
import com.tencent.wemeet.sdk.share3.WeChatWebpageSharing
import com.tencent.wemeet.sdk.share3.WeWorkWebpageSharing
import com.tencent.wemeet.sdk.webview.WebUrlSharingToolKit
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class SplashWebActivity: GestureUIWebViewActivity() {
    private var scheme = ""

    override fun handleIntent() {
        webLoadTag = "splash"
        // Missing extras become empty strings; an empty scheme means finish() opens nothing.
        url = intent.getStringExtra("url") ?: ""
        webViewTitle = intent.getStringExtra("title") ?: ""
        scheme = intent.getStringExtra("scheme") ?: ""
    }

    override fun onDestroy() {
        printLog("SplashWebActivity:onDestroy")
        super.onDestroy()
    }

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        // With no webContainer the header is left as the base class built it.
        webContainer?.apply {
            // 隐藏刷新
            findViewById<WebViewNavBar>(R.id.webHeaderView).setRefreshBtnVisible(false)

            findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnImage(R.drawable.back_normal, R.string.abt_common_back)
            findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnClickListener {
                goBackOrFinish()
            }
            updateHeaderBar()
        }
    }

    companion object {}

    override fun finish() {
        // Every exit that goes through finish(), including the fallback in goBackOrFinish(), opens
        // the scheme first when one was passed in.
        if (!TextUtils.isEmpty(scheme)) {
            webNavigateGloballySync(this, scheme)
        }

        super.finish()
    }

    override fun buildShareConfig(): WebUrlSharingToolKit.ShareConfig {
        return WebUrlSharingToolKit.ShareConfig()
            .enable()
            .setDefaultTitle()
            .setScene(1)
            .useDefaultChannels()
    }

    // The channels are the share sheet's item actions: 3 WeChat, 7 Moments, 1 QQ, 4 WeWork.
    override fun onShareRequest(channel: Int, params: SharingParams): ShareRequest? {
        return when(channel) {
            3 -> {
                WeChatWebpageSharing(params)
            }
            7 -> {
                WeChatTimelineSharing(params)
            }
            1 -> {
                QQWebpageSharing(params)
            }
            4 -> {
                WeWorkWebpageSharing(params)
            }
            else -> null
        }
    }

    private fun goBackOrFinish() {
        // Without a web view this returns without going back and without finishing.
        val webView = webContainer?.webView ?: return
        val history = webView.copyBackForwardList()
        var targetUrl: String? = null

        // historyIndex counts steps back from the current page: -1 is the previous entry and -2
        // the one before it. Entries that canNavigateTo rejects are skipped. The loop stops at the
        // first accepted entry, or when the web view cannot go back that far.
        var historyIndex = -1
        while (webView.canGoBackOrForward(historyIndex)) {
            if (!canNavigateTo(history, historyIndex)) {
                historyIndex--
                continue
            }

            webView.goBackOrForward(historyIndex)
            // history was copied before the jump, so its currentIndex is still the old position:
            // with currentIndex 4 and historyIndex -2 this reads entry 2, the page just loaded.
            targetUrl = history.getItemAtIndex(history.currentIndex + historyIndex).url
            break
        }

        // No acceptable earlier page was found, so the activity closes.
        if (targetUrl == null) {
            finish()
        }
    }
}
