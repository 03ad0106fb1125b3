/*
 * Holds the single preload WebViewContainer and the fixed warm-up URL map that WebAccelerator's
 * steps read.
 */
package com.tencent.wemeet.sdk.webview

import android.util.ArrayMap
import com.tencent.wemeet.sdk.app.AppGlobals

object WebViewPreloadHolder {
  // preload webView
  var webView: WebViewContainer? = null

  /**
   * A new map is built on each call, and only the "common_preload_url" key is set.
   */
  fun getPreloadUrls(): ArrayMap<String, String> {
    val urlMap = ArrayMap<String, String>()
    urlMap["common_preload_url"] = "https://preload.example/invite/history-invite"
    return urlMap
  }

  fun createWebView() {
    this.webView = WebViewContainer(AppGlobals.application)
  }
}
