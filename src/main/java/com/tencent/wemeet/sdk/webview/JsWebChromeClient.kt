/*
 * Connects X5 WebView chrome events to the hosting JsWebViewBase. Alerts are logged and then
 * handled by default. File chooser requests open a system image picker. Progress, page titles and
 * fullscreen custom view changes are passed on to the activity. The activity holds the chooser
 * callback, so the picked image can be handed back to the page later.
 */
package com.tencent.wemeet.sdk.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.base.JsWebViewBase
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

open class JsWebChromeClient(private val jsWebViewActivity: JsWebViewBase) : WebChromeClient() {

    companion object {}

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        LogRouter.w(LogTag.defaults, "url:$url, message:$message")
        return super.onJsAlert(view, url, message, result)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        LogRouter.w(LogTag.defaults, "onShowFileChooser")
        // The callback is stored on the activity because the picked image comes back through the
        // activity's result, not through this method.
        jsWebViewActivity.filePathCallback = filePathCallback
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        try {
            // If no app can handle the picker intent, the error is only logged and true is still
            // returned, so the WebView treats the request as handled.
            jsWebViewActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000)
        } catch (e: ActivityNotFoundException) {
            LogRouter.e(LogTag.defaults, "ActivityNotFoundException:$e")
        }
        return true
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Super is not called, and the raw progress value, from 0 to 100, goes straight to the
        // activity.
        jsWebViewActivity.onProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // titles that are only urls are not shown
        if (title == null || title.startsWith("https://") || title.startsWith("http://")) {
            jsWebViewActivity.onReceivedTitle("")
        } else {
            jsWebViewActivity.onReceivedTitle(title)
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        // Leaving a fullscreen custom view restarts the activity's load timing anchor.
        jsWebViewActivity.resetLoadStartTime()
        jsWebViewActivity.onHideCustomView()
    }

    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        jsWebViewActivity.onShowCustomView(view, callback)
    }
}
