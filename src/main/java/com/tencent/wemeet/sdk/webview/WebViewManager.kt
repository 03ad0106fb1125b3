package com.tencent.wemeet.sdk.webview

/**
 * Set-up of the web process, run by LaunchManager once the X5 settings are in place.
 */
object WebViewManager {
    /**
     * Starts the watch that records the web process's start and the memory of each page for crash
     * reports (WebviewOomDetector); meant to be called once per process.
     */
    fun onCreate() {
        WebviewOomDetector.start()
    }
}
