package com.tencent.wemeet.sdk.webview

/**
 * One sample of WebviewOomDetector: a page load (isOom false, with its url) or the periodic dump
 * marker (isOom true). The memory fields are filled when the detector handles the sample; sizes
 * in kB, usedMemory in bytes of the Java heap.
 */
class OomRecord(val isOom: Boolean, val url: String = "") {
    var loadTime: String = ""
    var usedMemory: Long = 0L
    var vssKbSize: Long = 0L
    var rssKbSize: Long = 0L

    override fun toString(): String =
        "OomRecord(isOom=$isOom, url=$url, loadTime=$loadTime, usedMemory=$usedMemory, " +
            "vssKbSize=$vssKbSize, rssKbSize=$rssKbSize)"
}
