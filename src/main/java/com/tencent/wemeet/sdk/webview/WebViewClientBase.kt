/*
 * Bridges the browser engine's page callbacks to the hosting JsWebViewBase. Each page start,
 * finish, error and navigation updates timing fields in the web view's shared WebViewStatistics
 * and forwards numbered events through handleWebViewEvent. Two flags, pageFinished and hasError,
 * together with the last accepted URL, decide whether a finish callback counts as a completed
 * load, so page start, errors and navigation overrides must set or clear them before
 * onPageFinished reads them. Navigations go to calendar links, to third-party apps, or to the
 * host's decision combined with block lists and a scheme allow list. Resource requests may be
 * answered from local files returned by a service client.
 */
package com.tencent.wemeet.sdk.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.appcommon.remote.ServiceClient
import com.tencent.wemeet.sdk.appcommon.remote.webNavigateGlobally
import com.tencent.wemeet.sdk.base.JsWebViewBase
import com.tencent.wemeet.sdk.base.router.WeCalendarRoute
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Every forwarded callback goes to the activity passed in, and all timing writes go to the
 * statistics object that mWebView supplies.
 */
open class WebViewClientBase(
    private val jsWebViewActivity: JsWebViewBase,
    private var mWebView: WebViewBase,
) : WebViewClient() {
    companion object {
        /**
         * These are progress thresholds for onPageFinished: below FIRST_PAGE_PROGRESS the call is
         * logged as the first page and ignored, and below LOAD_COMPLETE_PROGRESS it is ignored
         * silently.
         */
        private const val FIRST_PAGE_PROGRESS = 10
        private const val LOAD_COMPLETE_PROGRESS = 95
    }

    /**
     * Stays false from page start or a fresh navigation until onPageFinished accepts a callback at
     * progress 95 or more; a string-URL navigation while this is false is timed as a redirect.
     */
    private var pageFinished: Boolean = false
    private var serviceClient: ServiceClient? = null
    /**
     * Set by load errors and SSL errors so that the next qualifying onPageFinished skips its
     * success events; it is cleared again at page start, at finish, on navigation, or through
     * resetErrorFlag.
     */
    private var hasError: Boolean = false
    /**
     * Holds the last URL accepted by updateCurrentUrl; success events fire only when the finished
     * URL equals it.
     */
    private var currentUrl: String? = null

    /**
     * Only http and https in any case, plus file URLs in non-production builds, replace
     * currentUrl; anything else, such as about:blank or the empty string from a null URL, keeps
     * the previous value.
     */
    private fun updateCurrentUrl(url: String) {
        if (url.startsWithIgnoreCase("http://") ||
            url.startsWithIgnoreCase("https://") ||
            (BuildVariant.isNonProductionBuild() && url.startsWithIgnoreCase("file://"))
        ) {
            currentUrl = url
        }
    }

    /**
     * Holds exact full-URL matches that isBlockedUrl treats as blocked; each setter replaces its
     * whole set, and the set drops duplicates.
     */
    private val blockedUrlSet: HashSet<String> = hashSetOf<String>()

    private val blockedUrlSetExtra: HashSet<String> = hashSetOf<String>()

    /**
     * Lists the prefixes a URL must start with to be navigable; when the list is empty, no scheme
     * check is made.
     */
    private val urlSchemeAllowList: ArrayList<String> = arrayListOf<String>()

    fun setBlockedUrls(blockListedUrls: ArrayList<String>) {
        blockedUrlSet.clear()
        blockedUrlSet.addAll(blockListedUrls)
    }

    fun setBlockedUrlsExtra(blockListedUrls: ArrayList<String>) {
        blockedUrlSetExtra.clear()
        blockedUrlSetExtra.addAll(blockListedUrls)
    }

    fun setUrlSchemeAllowList(urlSchemeAllowList: List<String>) {
        this.urlSchemeAllowList.clear()
        this.urlSchemeAllowList.addAll(urlSchemeAllowList)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LogRouter.instance.i(LogTag.defaults.get(), "onPageStarted,url:$url")
        // Begins a new load cycle, so both flags are cleared and the start time is stamped before
        // the host's callback runs.
        pageFinished = false
        hasError = false
        updateCurrentUrl(url ?: "")

        mWebView.mStatistics.pageStartTime = System.currentTimeMillis()
        jsWebViewActivity.onPageStarted(view, url, favicon)
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String) {
        LogRouter.instance.d(LogTag.defaults.get(), "process: ${view?.progress}, url: $url")
        // A null view counts as progress 0. For example, progress 50 returns without setting
        // pageFinished, so a later callback at 100 for the same URL can still report success.
        val process = view?.progress ?: 0
        if (process < FIRST_PAGE_PROGRESS) {
            LogRouter.instance.i(LogTag.defaults.get(), "first page load")
            return
        }
        if (process < LOAD_COMPLETE_PROGRESS) {
            return
        }
        // Success needs no recorded error, no earlier accepted finish in this cycle, and a URL
        // equal to currentUrl, so a second finish at 100 is reported only once.
        if (!hasError && !pageFinished && currentUrl == url) {
            LogRouter.instance.d(LogTag.defaults.get(), "onPageFinished,url:$url")
            mWebView.mStatistics.apply {
                pageFinishedTime = System.currentTimeMillis()
                uri = url
                errorCode = 0
                errorMsg = ""
            }
            // Event 7 carries the full statistics map, and event 1 then carries only the finished
            // URL.
            jsWebViewActivity.handleWebViewEvent(
                7,
                mWebView.mStatistics.toMap()
            )
            mutableMapOf<String, Any>(
                "url" to url
            ).let {
                jsWebViewActivity.handleWebViewEvent(1, it)
            }
        }
        // Adopts the finished URL, if its scheme qualifies, even when no events fired.
        if (currentUrl != url) {
            updateCurrentUrl(url)
        }
        // Closes the cycle, so another finish without a new start or navigation sends no events.
        pageFinished = true
        hasError = false
        super.onPageFinished(view, url)
        jsWebViewActivity.onPageFinished(view)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        // Set first so that a finish for this load is not reported as success.
        hasError = true
        LogRouter.instance.w(
            LogTag.defaults.get(),
            "onReceivedError:${request.isForMainFrame}, ${error.errorCode}, ${error.description},url:${request.url.host}"
        )
        mWebView.mStatistics.apply {
            pageLoadErrTime = System.currentTimeMillis()
            uri = request.url.toString()
            errorCode = error.errorCode
            errorMsg = error.description.toString()
        }
        jsWebViewActivity.handleWebViewEvent(
            7,
            mWebView.mStatistics.toMap()
        )
        // Subresource errors get only_print_log true, and main-frame errors get false.
        mapOf(
            "error_code" to error.errorCode,
            "error_msg" to error.description,
            "only_print_log" to !request.isForMainFrame
        ).let {
            jsWebViewActivity.handleWebViewEvent(2, it)
        }
        jsWebViewActivity.onReceivedError(view, request, error)
        super.onReceivedError(view, request, error)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        // A redirect restarts load timing: startUrlLoad clears the per-page times, and then the
        // redirect time is stamped.
        if (request.isRedirect) {
            mWebView.mStatistics.startUrlLoad()
            mWebView.mStatistics.redirect302Time = System.currentTimeMillis()
        }
        val url = request.url.toString()
        LogRouter.instance.i(LogTag.defaults.get(), "shouldOverrideUrlLoading(N),host:${request.url.host} path:${request.url.path}")
        // The host UI is hidden here before the empty-URL check, while the string overload checks
        // first.
        jsWebViewActivity.onHide()
        if (url.isEmpty()) {
            return super.shouldOverrideUrlLoading(view, request)
        }
        return handleUrlOverride(view, url)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String,
    ): Boolean {
        LogRouter.instance.i(LogTag.defaults.get(), "shouldOverrideUrlLoading,url:$url")
        if (url.isEmpty()) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        jsWebViewActivity.onHide()
        // Without redirect info, a navigation that comes before the current page finishes is timed
        // as a redirect.
        if (!pageFinished) {
            mWebView.mStatistics.startUrlLoad()
            mWebView.mStatistics.redirect302Time = System.currentTimeMillis()
        }
        return handleUrlOverride(view, url)
    }

    private fun handleUrlOverride(
        view: WebView,
        url: String,
    ): Boolean {
        // Event 3 is sent for every non-empty navigation before it is routed.
        jsWebViewActivity.handleWebViewEvent(3)
        // Calendar links are navigated globally inside the app and consumed, so the web view never
        // loads them.
        if (WeCalendarRoute.isWeCalendarScheme(url)) {
            webNavigateGlobally(jsWebViewActivity, url)
            return true
        }
        // Third-party URLs go to an ACTION_VIEW intent; any exception from startActivity is only
        // logged, and the URL is consumed either way.
        if (isThirdPartyScheme(url)) {
            // Third App handle url start with deeplink scheme
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                jsWebViewActivity.startActivity(intent)
                LogRouter.instance.i(LogTag.defaults.get(), "scheme to third app url:$url")
            } catch (e: Exception) {
                LogRouter.instance.w(LogTag.defaults.get(), "scheme to third app url:$url, error:$e")
            }
            return true
        }
        // default page start
        pageFinished = false
        hasError = false
        // The non-short-circuit or calls the host even when the URL is blocked; if either side is
        // true, the load is cancelled.
        return jsWebViewActivity.shouldOverrideUrlLoading(view, url) or isBlockedUrl(url)
    }

    override fun shouldInterceptRequest(
        webView: WebView?,
        webResourceRequest: WebResourceRequest?,
    ): WebResourceResponse? {
        val url = webResourceRequest!!.url.toString()
        // The service client is fetched once, blocking the calling thread, and then reused for
        // later requests.
        runBlocking {
            if (serviceClient == null) {
                serviceClient = AppCommonClient.getServiceClient(16)
            }
        }
        serviceClient?.let {
            val params = mapOf(
                "url" to url
            )
            // A non-null result with a non-empty filePath and mimeType is served from that file
            // with an allow-all CORS header and a 60-second cache; otherwise the engine's default
            // handling applies.
            val result = it.callSync(
                0,
                params
            ) as HashMap<String, Any>?
            if (result != null) {
                val filePath = result["filePath"].toString()
                val mimeType = result["mimeType"].toString()
                if (filePath.isNotEmpty() && mimeType.isNotEmpty()) {
                    val file = File(filePath)
                    val response = WebResourceResponse(mimeType, "utf-8", file.inputStream())
                    val header = response.responseHeaders ?: HashMap()
                    header["Access-Control-Allow-Origin"] = "*"
                    header["Cache-Control"] = "max-age=60"
                    response.responseHeaders = header
                    return response
                }
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?,
    ) {
        LogRouter.instance.w(LogTag.defaults.get(), "onReceivedSslError:$error")
        // An SSL error is recorded against currentUrl, together with its primary error code and
        // the certificate's text.
        mWebView.mStatistics.apply {
            pageLoadErrTime = System.currentTimeMillis()
            uri = getCurrentUrlOrEmpty()
            errorCode = error?.primaryError ?: 0
            errorMsg = error?.certificate?.toString() ?: ""
        }
        jsWebViewActivity.handleWebViewEvent(
            7,
            mWebView.mStatistics.toMap()
        )
        // Unlike onReceivedError, this path always sets only_print_log to false.
        mapOf(
            "error_code" to (error?.primaryError ?: 0),
            "error_msg" to (error?.certificate?.toString() ?: ""),
            "only_print_log" to false
        ).let {
            jsWebViewActivity.handleWebViewEvent(2, it)
        }

        // Set after the events so that the next finish reports no success.
        hasError = true
        super.onReceivedSslError(view, handler, error)
    }

    /**
     * isThirdPartyScheme matches these as case-sensitive prefixes.
     */
    private val thirdPartySchemes = arrayListOf("wxwork://", "weixin://", "mailto:")

    private fun isThirdPartyScheme(url: String): Boolean {
        for (prefix in thirdPartySchemes) {
            if (url.startsWith(prefix)) {
                return true
            }
        }
        return false
    }

    private fun isBlockedUrl(url: String): Boolean {
        // In non-production builds the debug page is never blocked, even if it is listed or its
        // scheme is missing from the allow list.
        if (BuildVariant.isNonProductionBuild() && url.contains("debug_webview/index.html")) {
            return false
        }

        if (blockedUrlSetExtra.contains(url)) {
            return true
        }

        if (blockedUrlSet.contains(url)) {
            return true
        }

        if (isUnsupportedScheme(url)) {
            LogRouter.instance.w(
                LogTag.defaults.get(),
                "shouldOverrideUrlLoading,because ERR_UNKNOWN_URL_SCHEME"
            )
            return true
        }

        return false
    }

    private fun isUnsupportedScheme(url: String): Boolean {
        if (urlSchemeAllowList.isEmpty()) {
            return false // Don't handle when not set url scheme list
        }
        for (prefix in urlSchemeAllowList) {
            if (url.startsWith(prefix)) {
                return false
            }
        }
        return true
    }

    fun getCurrentUrlOrEmpty(): String {
        return currentUrl ?: ""
    }

    private fun String?.startsWithIgnoreCase(prefix: String): Boolean {
        return this?.startsWith(prefix, ignoreCase = true) == true
    }

    /**
     * Lets the host clear an error so that a later finish can report success without a new page
     * start.
     */
    fun resetErrorFlag() {
        hasError = false
    }
}
