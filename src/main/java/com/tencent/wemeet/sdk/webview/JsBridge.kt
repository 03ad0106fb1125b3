/*
 * Exposes JSCallNative to page JavaScript and forwards each call's params, with the current URL,
 * to an activity held weakly. Calls made after the activity is gone are dropped.
 */
package com.tencent.wemeet.sdk.webview

import android.webkit.JavascriptInterface
import com.tencent.wemeet.sdk.base.JsWebViewBase
import java.lang.ref.WeakReference

class JsBridge(webViewBaseActivity: JsWebViewBase, private val urlProvider: (() -> String)?) {
    private val activityRef: WeakReference<JsWebViewBase> = WeakReference(webViewBaseActivity)

    companion object {
    }

    @JavascriptInterface
    fun JSCallNative(params: String) {
        // Empty params throw IllegalStateException.
        check(params.isNotEmpty())
        val activity = activityRef.get()
        if (activity != null) {
            // With no provider the URL sent is empty.
            val url = urlProvider?.invoke() ?: ""
            activity.sendUrlParams(url, params)
        }
    }
}
