/*
 * Holds web view load timings, where 0 means unset and the times stamped by startUrlLoad and
 * WebViewClientBase are System.currentTimeMillis values, along with the last page URI and error.
 * WebViewClientBase writes these fields, and toMap exports them for event reporting.
 */
package com.tencent.wemeet.sdk.webview

class WebViewStatistics {
    var webviewStartTime = 0L
    var webviewInitTime = 0L
    var clickStartTime = 0L
    var isPreloadWebProcess = false
    var webviewTime = 0L
    var isWebviewCache = false
    var urlLoadTime = 0L// url reload time
    var pageStartTime = 0L
    var pageFinishedTime = 0L
    var pageLoadErrTime = 0L
    var redirect302Time = 0L

    var uri: String = ""
    var errorCode = 0
    var errorMsg: String = ""

    /**
     * Clears everything except webviewInitTime and isPreloadWebProcess, which survive a reset.
     */
    fun reset() {
        webviewTime = 0L
        clickStartTime = 0L
        webviewStartTime = 0L
        isWebviewCache = false
        urlLoadTime = 0L
        pageStartTime = 0L
        pageFinishedTime = 0L
        pageLoadErrTime = 0L
        redirect302Time = 0L
        uri = ""
        errorCode = 0
        errorMsg = ""
    }

    /**
     * Begins a new URL load by stamping urlLoadTime and clearing only the per-page fields, so the
     * web view creation and click times are kept.
     */
    fun startUrlLoad() {
        urlLoadTime = System.currentTimeMillis()
        pageStartTime = 0L
        pageFinishedTime = 0L
        pageLoadErrTime = 0L
        redirect302Time = 0L
        uri = ""
        errorCode = 0
        errorMsg = ""
    }

    /**
     * Every field is exported, so each map has the same 14 snake_case keys.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "webview_start_time" to webviewStartTime,
            "webview_init_time" to webviewInitTime,
            "click_start_time" to clickStartTime,
            "is_preload_web_process" to isPreloadWebProcess,
            "get_webview_time" to webviewTime,
            "is_webview_cache" to isWebviewCache,
            "url_load_time" to urlLoadTime,
            "page_start_time" to pageStartTime,
            "redirect302_time" to redirect302Time,
            "page_finished_time" to pageFinishedTime,
            "page_loaderr_time" to pageLoadErrTime,
            "uri" to uri,
            "error_code" to errorCode,
            "error_msg" to errorMsg
        )
    }
}
