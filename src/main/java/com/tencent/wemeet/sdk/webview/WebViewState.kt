/*
 * Process-wide holder for a readiness flag and timestamps of web view loading stages. Setters
 * store values as given, with no checks or synchronization. Every time starts at 0 until it is
 * set, and the values carry whatever units callers use.
 */
package com.tencent.wemeet.sdk.webview

object WebViewState {
    private var ready: Boolean = false
    private var startTime: Long = 0L
    private var loadTime: Long = 0
    private var readyTime: Long = 0
    private var renderTime: Long = 0
    private var endTime: Long = 0

    fun setReady(value: Boolean) {
        ready = value;
    }

    fun getStartTime(): Long {
        return startTime;
    }

    fun setStartTime(value: Long) {
        startTime = value;
    }

    fun setLoadTime(value: Long) {
        loadTime = value;
    }

    fun getReadyTime(): Long {
        return readyTime;
    }

    fun setReadyTime(value: Long) {
        readyTime = value;
    }

    fun getRenderTime(): Long {
        return renderTime;

    }

    fun setRenderTime(value: Long) {
        renderTime = value;

    }

    fun getEndTime(): Long {
        return endTime;
    }

    fun setEndTime(value: Long) {
        endTime = value;
    }
}
