/*
 * A WebView subclass that applies its settings, installs a view client, a chrome client and a
 * JavaScript bridge, and sends page loads through a local-file lookup. initWebView must run before
 * the block-list and allow-list setters do anything, because they forward to the client it
 * creates; resetForReuse and closeWebView undo that wiring. Loads of URLs not starting with
 * "javascript" notify the hosting context, restart mStatistics and clear the client's error flag.
 * The hosting context comes from jsWebActivity, which expects the view's context to be, or to
 * wrap, a JsWebViewBase.
 */
package com.tencent.wemeet.sdk.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.base.JsWebViewBase
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import kotlinx.coroutines.runBlocking
import java.io.File

@WemeetModule("app")
open class WebViewBase(context: Context, attributeSet: AttributeSet? = null) :
    WebView(context, attributeSet) {

    companion object {}

    /**
     * Created by initWebView and cleared by resetForReuse; while it is null, the list setters and
     * error-flag resets do nothing.
     */
    private var jsWebViewClient: WebViewClientBase? = null
    val mStatistics = WebViewStatistics()

    /**
     * Order matters: registerJSCallJavaMgr returns without adding the bridge if initWebViewClient
     * has not yet set jsWebViewClient.
     */
    fun initWebView() {
        LogRouter.i(LogTag.defaults, "initWebView")
        configureSettings()
        initWebViewClient()
        initWebChromeClient()
        registerJSCallJavaMgr()
    }

    /**
     * Resets without removing debug views or loading about:blank, then destroys the view, so it
     * must not be used afterwards.
     */
    fun closeWebView() {
        LogRouter.i(LogTag.defaults, "closeWebView")
        resetForReuse(resetAll = false)

        super.destroy()
    }

    /**
     * With resetAll, debug overlays are also removed and about:blank is loaded through preloadUrl,
     * which skips local resolution and statistics. Afterwards initWebView must run again before
     * the view is reused.
     */
    fun resetForReuse(resetAll: Boolean = true) {
        clearHistory()
        clearCache(true)
        clearFormData()

        if (resetAll) {
            removeDebugViews()

            preloadUrl("about:blank")
        }

        // The bridge is only added when a client existed, so removal uses the same condition.
        if (null != jsWebViewClient) {
            removeJavascriptInterface("JSCallJavaMgr")
        }
        setWebChromeClient(null)
        setWebViewClient(null)
        jsWebViewClient = null
        mStatistics.reset()
    }

    /**
     * History navigation is treated as a new load for statistics and error tracking, as in
     * loadUrl.
     */
    override fun goBackOrForward(steps: Int) {
        removeDebugViews()
        mStatistics.startUrlLoad()
        jsWebViewClient?.resetErrorFlag()
        super.goBackOrForward(steps)
    }

    private fun removeDebugViews() {
        // 移除在线调试插件添加的调试浮层
        for (i in (childCount - 1) downTo 0) {
            val childView = this.getChildAt(i)
            if (childView.javaClass.name == "com.tencent.tbs.debug.plugin.DebugView") {
                this.removeViewAt(i)
            }
        }
    }

    fun setLocalBlockListedUrls(blockListedUrls: ArrayList<String>?) {
        // A null or empty list leaves the client's current list unchanged rather than clearing it.
        if (blockListedUrls.isNullOrEmpty()) {
            return
        }
        jsWebViewClient?.setBlockedUrls(blockListedUrls)
    }

    fun setWindowOpenBlockListedUrls(blockListedUrls: ArrayList<String>?) {
        if (blockListedUrls.isNullOrEmpty()) {
            return
        }
        jsWebViewClient?.setBlockedUrlsExtra(blockListedUrls)
    }

    fun setUrlSchemeAllowList(urlSchemeAllowList: ArrayList<String>?) {
        if (urlSchemeAllowList.isNullOrEmpty()) {
            return
        }

        jsWebViewClient?.setUrlSchemeAllowList(urlSchemeAllowList)
    }

    fun callJS(jsStr: String, vcb: ValueCallback<String>) {
        // Backslashes are doubled before evaluation; for example a\b becomes a\\b.
        val js = jsStr.replace("\\", "\\\\")
        LogRouter.d(LogTag.defaults, "jsStr is:$js")
        evaluateJavascript(js, vcb)
    }

    /**
     * Calls the platform load directly, skipping the host notifications, statistics and local-file
     * lookup that loadUrl adds.
     */
    fun preloadUrl(url: String) {
        LogRouter.d(LogTag.defaults, "preloadUrl: $url")
        super.loadUrl(url)
    }

    override fun loadUrl(url: String) {
        LogRouter.d(LogTag.defaults, "loadUrl:$url")
        // URLs starting with "javascript" run script rather than navigate, so they skip the load
        // event and resets, yet they still go through resolveLocalUrl.
        if (!url.startsWith("javascript")) {
            jsWebActivity.handleWebViewEvent(3)
            mStatistics.startUrlLoad()
            jsWebViewClient?.resetErrorFlag()
        }

        // When the service returns a non-empty file path, the page loads from that file and the
        // host is told the file URL instead of the original.
        val localUrl = resolveLocalUrl(url)
        if (localUrl != null) {
            jsWebActivity.onUrlChanged(localUrl)
            super.loadUrl(localUrl)
        } else {
            jsWebActivity.onUrlChanged(url)
            super.loadUrl(url)
        }
    }

    /**
     * Unlike loadUrl, posting resets neither statistics nor the error flag and does no local-file
     * lookup.
     */
    override fun postUrl(url: String, postData: ByteArray?) {
        LogRouter.d(LogTag.defaults, "postUrl:$url")
        if (!url.startsWith("javascript")) {
            jsWebActivity.handleWebViewEvent(3)
        }
        jsWebActivity.onUrlChanged(url)
        super.postUrl(url, postData)
    }

    /**
     * Blocks the calling thread until the service call returns; a missing service client or an
     * empty path gives null, meaning the URL is loaded as given.
     */
    private fun resolveLocalUrl(url: String): String? {
        var localUrl: String? = null
        runBlocking {
            val filePath =
                AppCommonClient.getServiceClient(16)?.callSync(2, mapOf("url" to url)) as String?
            if (!filePath.isNullOrEmpty()) {
                //替换为本地Url加载
                localUrl = Uri.fromFile(File(filePath)).toString()
                LogRouter.i(LogTag.defaults, "WebViewBase load local file url : $localUrl")
            }
        }
        return localUrl
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        LogRouter.d(LogTag.defaults, "loadUrl:$url")
        if (!url.startsWith("javascript")) {
            jsWebActivity.handleWebViewEvent(3)
            mStatistics.startUrlLoad()
            jsWebViewClient?.resetErrorFlag()
        }

        val localUrl = resolveLocalUrl(url)
        if (localUrl != null) {
            jsWebActivity.onUrlChanged(localUrl)
            super.loadUrl(localUrl, additionalHttpHeaders)
        } else {
            jsWebActivity.onUrlChanged(url)
            super.loadUrl(url, additionalHttpHeaders)
        }
    }

    /**
     * Reports event 4 instead of 3 and skips the local-file lookup.
     */
    fun loadUrlIfNotEmpty(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        jsWebActivity.handleWebViewEvent(4)
        jsWebActivity.onUrlChanged(url)
        mStatistics.startUrlLoad()
        jsWebViewClient?.resetErrorFlag()
        super.loadUrl(url)
    }

    private fun configureSettings() {
        // Remote debugging of web contents is turned on only for non-production builds.
        if (BuildVariant.isNonProductionBuild()) {
            setWebContentsDebuggingEnabled(true)
        }

        settings.apply {
            // 支持缩放
            setSupportZoom(true)
            // 显示缩放按钮
            builtInZoomControls = true
            // 设置缩放按钮不显示
            displayZoomControls = false

            // 将图片调整到适合 webView 的大小
            useWideViewPort = true
            // 缩放至屏幕的大小
            loadWithOverviewMode = true
            // 支持js
            javaScriptEnabled = true
            // 设置数据存储
            domStorageEnabled = true
            //设置缓存目录
            setAppCachePath(StoragePaths.instance.cacheDir(context).absolutePath)
            // 开启 Application Cache 功能
            setAppCacheEnabled(true)
            // 设置可以访问文件
            allowFileAccess = true
            // 支持自动打开新窗口
            javaScriptCanOpenWindowsAutomatically = true

            // 设置 web 页面的字体显示大小
            textZoom = 100
        }

        // 非正式版本允许加载 http 和 https 混合的内容（0 即始终允许）
        if (!BuildVariant.isReleaseBuild()) {
            // The mixedContentMode setting is only applied on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = 0
            }
        }
    }

    fun setNewUserAgent(result: String) {
        settings.userAgentString = result
        LogRouter.d(LogTag.defaults, "userAgent result: " + settings.userAgentString)
    }

    fun getCurrentUserAgent(): String {
        return settings.userAgentString
    }

    private fun initWebViewClient() {
        jsWebViewClient = WebViewClientBase(jsWebActivity, this)
        setWebViewClient(jsWebViewClient)
    }

    private fun initWebChromeClient() {
        setWebChromeClient(JsWebChromeClient(jsWebActivity))
    }

    private fun registerJSCallJavaMgr() {
        LogRouter.d(LogTag.defaults, "addJavascriptInterface")
        // The lambda reads the client's current URL each time the bridge asks, not once at
        // registration.
        val client = jsWebViewClient ?: return
        addJavascriptInterface(JsBridge(jsWebActivity) {
            client.getCurrentUrlOrEmpty()
        }, "JSCallJavaMgr")
    }

    /**
     * Resolved again on every access rather than cached.
     */
    private val jsWebActivity: JsWebViewBase
        get() {
            // A MutableContextWrapper is unwrapped to its base context. The cast throws
            // ClassCastException if the result is not a JsWebViewBase.
            var ctx: Context? = context
            if (ctx is MutableContextWrapper) {
                ctx = ctx.baseContext
            }
            // If the wrapper's base context is null, the wrapper itself is used, and the cast then
            // succeeds only if it is a JsWebViewBase.
            if (null == ctx) {
                ctx = context
            }
            return ctx as JsWebViewBase
        }

}
