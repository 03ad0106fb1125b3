package com.tencent.wemeet.sdk.webview

/**
 * Queued when a page finishes loading (UIWebViewActivity.onPageFinish) under the id the page
 * removes in onDestroy. Once the main thread is idle it makes the container for the next page
 * ahead of time (WebViewPreloadHolder), unless one is already waiting, and is then dropped.
 */
class PageFinishIdleTask : IdleTask(IdleTaskQueue.getFinishedCode()) {
    override fun getState(): Int {
        if (WebViewPreloadHolder.webView == null) {
            WebViewPreloadHolder.createWebView()
        }
        return 0
    }
}
