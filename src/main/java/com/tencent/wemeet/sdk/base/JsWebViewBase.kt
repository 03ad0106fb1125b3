/*
 * Runs an X5 web view page as an activity that forwards page events to a view model as numbered
 * methods with map payloads. Subclasses supply getWebType, which becomes viewModelType, and
 * override the empty page callbacks they need. shouldOverrideUrlLoading records each URL and syncs
 * its cookies before the web view loads it. handleExternalAction, handleWebViewEvent and
 * reportWebViewAction each check isViewModelInitialized first and drop the call when it returns
 * false. handleWebViewEvent then runs onWebViewAction, and onActivityResult answers a pending file
 * chooser callback for request code 10000.
 */
package com.tencent.wemeet.sdk.base

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.util.CookieUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.webview.WebviewOomDetector
import kotlinx.coroutines.runBlocking

abstract class JsWebViewBase : BaseRemoteActivity() {
    /**
     * Starts as an empty string rather than null; subclasses may override the property.
     */
    open var url: String? = ""

    /**
     * The type of the page's view model, which BaseRemoteActivity creates.
     */
    abstract fun getWebType(): Int

    /**
     * Calls getWebType again on every read, so subclasses only implement that method.
     */
    override val viewModelType: Int
        get() = getWebType()

    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    open fun onPageFinished(webView: WebView?) {
    }

    open fun onReceivedTitle(title: String) {
    }

    /**
     * url变化
     */
    open fun onUrlChanged(url: String) {
    }

    open fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
    }

    open fun shouldOverrideUrlLoading(
        view: WebView,
        url: String
    ): Boolean {
        // Each page opened is recorded with the memory in use; loading always continues after it.
        WebviewOomDetector.enqueueUrl(url)
        // 阻塞当前线程，等待 cookie 同步完成
        return runBlocking {
            // The block's last expression, false, is what runBlocking returns, so the web view
            // handles the load itself only after syncCookie has finished.
            CookieUtil.syncCookie(url)
            false
        }
    }

    open fun onProgress(progress: Int) {
    }

    open fun onHide() {}

    /**
     * The page left its fullscreen custom view.
     */
    open fun onHideCustomView() {}

    open fun onShowCustomView(
        view: View?,
        callback: IX5WebChromeClient.CustomViewCallback?
    ) {
    }

    /**
     * Answered by onActivityResult for request code 10000, with either an array of one URI or
     * null.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 10000 is handled here; a cancel passes null, which tells the page's
        // chooser that no file was picked.
        if (requestCode == 10000 && resultCode == Activity.RESULT_CANCELED) {
            LogRouter.log(6, LogTag.defaults.name, "onActivityResult:Canceled", null,
                "JsWebViewActivity.kt", "onActivityResult", 148)
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(null)
            }
        }
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            // dataString is the Intent's data URI as text; with no Intent or no data it is null,
            // and the callback then gets null, as on cancel.
            val result = data?.dataString
            if (result != null) {
                LogRouter.log(6, LogTag.defaults.name, "onActivityResult:$result", null,
                    "JsWebViewActivity.kt", "onActivityResult", 154)
                if (filePathCallback != null) {
                    filePathCallback?.onReceiveValue(arrayOf(Uri.parse(result)))
                }
            } else {
                LogRouter.log(6, LogTag.defaults.name, "onActivityResult:result is null", null,
                    "JsWebViewActivity.kt", "onActivityResult", 157)
                if (filePathCallback != null) {
                    filePathCallback?.onReceiveValue(null)
                }
            }
        }
        // Runs for every request code, so the base activity still sees the results meant for it.
        super.onActivityResult(requestCode, resultCode, data)
    }


    open fun resetLoadStartTime() {}

    open fun sendLoadTag(load_tag: String) {
        // Sends method 0 with the payload {"load_tag": load_tag}.
        viewModel.handle(UNDER_WEBVIEW_METHOD_LOAD_TAG, mapOf<String, Any>(
            "load_tag" to load_tag
        ))
    }

    open fun sendUrlParams(url: String, params: String) {
        // Sends method 1 with the payload {"url": url, "params": params}.
        viewModel.handle(UNDER_WEBVIEW_METHOD_URL_PARAMS, mapOf<String, Any>(
            "url" to url,
            "params" to params
        ))
    }

    /**
     * @description 用户触发的动作。
     * @param module 模块名
     * @param action 动作
     * @param param 自定义参数
     */
    fun handleExternalAction(module: String, action: Int, param: Map<String, Any>) {
        // If isViewModelInitialized returns false, the action is logged and dropped, not queued.
        if (!isViewModelInitialized()) {
            LogRouter.log(
                3, LogTag.defaults.name,
                "handleExternalAction: viewModel is not initialized.",
                null, "JsWebViewActivity.kt", "handleExternalAction", 86
            )
            return
        }
        // An empty param map is left out rather than sent empty; for example module "m", action 5
        // and no params send only {"module": "m", "action": 5}.
        if (param.isEmpty()) {
            viewModel.handle(
                UNDER_WEBVIEW_METHOD_EXTERNAL_ACTION, mapOf(
                    "module" to module,
                    "action" to action
                )
            )
        } else {
            viewModel.handle(
                UNDER_WEBVIEW_METHOD_EXTERNAL_ACTION, mapOf(
                    "module" to module,
                    "action" to action,
                    "param" to param
                )
            )
        }
    }

    /**
     * @description 上报事件。
     * @param param 自定义参数
     */
    fun reportEvent(param: Map<String, Any>) {
        // Goes through the same initialization check as handleWebViewEvent and also triggers
        // onWebViewAction(7).
        handleWebViewEvent(UNDER_WEBVIEW_ACTION_REPORT_EVENT, param)
    }

    /**
     * @description 客户端动作。
     * @param action 动作
     * @param param 自定义参数
     */
    fun handleWebViewEvent(action: Int, param: Map<String, Any> = mapOf()) {
        if (!isViewModelInitialized()) {
            LogRouter.log(
                3, LogTag.defaults.name,
                "handleWebViewEvent: viewModel is not initialized.",
                null, "JsWebViewActivity.kt", "handleWebViewEvent", 112
            )
            return
        }
        // As in handleExternalAction, the "param" key is present only when the map has entries.
        if (param.isEmpty()) {
            viewModel.handle(
                UNDER_WEBVIEW_METHOD_WEBVIEW_EVENT, mapOf(
                    "action" to action
                )
            )
        } else {
            viewModel.handle(
                UNDER_WEBVIEW_METHOD_WEBVIEW_EVENT, mapOf(
                    "action" to action,
                    "param" to param
                )
            )
        }
        // Reached only after the event went to the view model, so an uninitialized view model also
        // skips this hook.
        onWebViewAction(action)
    }

    /**
     * Called after each web view event is reported (1 page finished, 2 load error, 3 load started,
     * 4 url changed, 6 loaded enough, 7 load statistics, ...).
     */
    open fun onWebViewAction(action: Int) {
    }

    /**
     * Reports web view event [action] of the page shown as [viewId] at [url], in the form
     * reportProcess uses ({"view_id", "url"}); it does not run onWebViewAction again.
     */
    fun reportWebViewAction(action: Int, viewId: Int, url: String) {
        // Returns without the log line that the other two handlers write.
        if (!isViewModelInitialized()) {
            return
        }
        viewModel.handle(
            UNDER_WEBVIEW_METHOD_WEBVIEW_EVENT, mapOf(
                "action" to action,
                "param" to mapOf("view_id" to viewId, "url" to url)
            )
        )
    }

    
    /**
     * Codes 0 to 3 are method codes passed first to viewModel.handle; 7 is an action value sent
     * inside a method 3 payload, not a method code.
     */
    companion object {
        /**
         * 加载标示事件。
         */
        const val UNDER_WEBVIEW_METHOD_LOAD_TAG = 0

        /**
         * 获取地址参数事件。
         */
        const val UNDER_WEBVIEW_METHOD_URL_PARAMS = 1

        /**
         * 用户触发的动作。
         */
        const val UNDER_WEBVIEW_METHOD_EXTERNAL_ACTION = 2

        /**
         * WebView 动作。
         */
        const val UNDER_WEBVIEW_METHOD_WEBVIEW_EVENT = 3

        /**
         * 上报事件。
         */
        const val UNDER_WEBVIEW_ACTION_REPORT_EVENT = 7
    }
}
