/*
 * Shows one web page in its own activity, with a header, a progress bar and a back button. The
 * companion's openUrl either passes the url and title as extras or sends the url to an outside
 * app. onPostInit reads the extras, sets up the WebView's settings, chrome client and page client,
 * and loads the url; when no url came, it closes instead. supportGoBack, read from its own extra,
 * decides whether the back key and the header's back icon step back through the WebView's history
 * or close the screen. The launchers here never put that extra, so pages they open always close on
 * back.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebLoadInstrument
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient
import com.tencent.wemeet.sdk.R.drawable
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import kotlinx.android.synthetic.main.activity_only_privacy_webview.*

class OnlyPrivacyBrowserActivity(private val layoutId: Int = R.layout.activity_only_privacy_webview) :
    BaseActivity() {
    // 增加当页面有新地址跳转时，旧页面是否支持页面返回
    private var supportGoBack: Boolean = false

    // The layout comes from the constructor parameter. Since every parameter has a default, there
    // is a no-argument constructor, and an activity created that way uses the default layout.
    override fun getLayoutId(): Int = layoutId

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        // A missing intent and a missing extra both give false.
        supportGoBack = intent?.getBooleanExtra("support_go_back", false) ?: false
        val url = intent?.getStringExtra("url")
        val webViewTitle = intent?.getStringExtra("web_view_title")
        if (url != null) {
            with(headerView) {
                // A null title leaves the header untouched. The launchers send an empty title by
                // default; it is set here, but onReceivedTitle still replaces it with the page's
                // title.
                if (webViewTitle != null) setMiddleText(webViewTitle)
            }
            with(webView) {
                settings.apply {
                    setSupportZoom(true)
                    builtInZoomControls = true
                    displayZoomControls = false
                    useWideViewPort = true
                    loadWithOverviewMode = true
                    javaScriptEnabled = true
                    domStorageEnabled = true  // 增加 webview 开启 localstroage 功能
                    // The app cache lives under the app's cache directory.
                    setAppCachePath(StoragePaths.cacheDir(this@with.context).absolutePath)
                    setAppCacheEnabled(true)
                    // File access is off in every form, and mixed content is refused, so an https
                    // page loads no http resources.
                    allowFileAccess = false
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    javaScriptCanOpenWindowsAutomatically = true
                }
                webChromeClient = object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView, title: String) {
                        super.onReceivedTitle(view, title)
                        if (webViewTitle.isNullOrEmpty()) {
                            headerView.setMiddleText(title)
                        }
                    }

                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        // Progress runs from 0 to 100 and only moves the bar; the page client
                        // shows the bar when a page starts and hides it when the page finishes.
                        pbWebProbar.setProgress(newProgress)
                        super.onProgressChanged(view, newProgress)
                    }

                    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                        // Console output from the page is logged with its message, line, level and
                        // source; a null message gives the text null in each field.
                        LogRouter.log(
                            6, LogTag.DEFAULT.name,
                            "" +
                                    " ${consoleMessage?.message()}, ${consoleMessage?.lineNumber()}, " +
                                    " ${consoleMessage?.messageLevel()}, ${consoleMessage?.sourceId()}",
                            null, "OnlyPrivacyBrowserActivity.kt", "onConsoleMessage", 113
                        )
                        return super.onConsoleMessage(consoleMessage)
                    }
                }
                val client: WebViewClient = object : QAPMWebViewClient() {
                    // The url of the page that most recently started loading, set in
                    // onPageStarted.
                    private var url: String? = ""

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        LogRouter.log(
                            6, LogTag.DEFAULT.name, request?.url.toString(), null,
                            "OnlyPrivacyBrowserActivity.kt", "shouldOverrideUrlLoading", 131
                        )
                        if (url.equals(request?.url.toString())) {
                            webView.loadUrl(request?.url.toString())
                            return true
                        }
                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        pbWebProbar.visibility = View.VISIBLE
                        this.url = url
                        super.onPageStarted(view, url, favicon)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        pbWebProbar.visibility = View.GONE
                        super.onPageFinished(view, url)
                    }
                    // The string-url overload, which WebView calls on older platforms. It only
                    // logs and defers to the parent.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        LogRouter.log(
                            6, LogTag.DEFAULT.name, url, null,
                            "OnlyPrivacyBrowserActivity.kt", "shouldOverrideUrlLoading", 125
                        )
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                }

                QAPMWebLoadInstrument.setWebViewClient(this, client)

                // Loading starts only after the settings and both clients are in place, so the
                // first page already uses them.
                loadUrl(url)
            }

            with(headerView) {
                setLeftIcon(drawable.back_normal)
                setLeftClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        QAPMActionInstrumentation.onClickEventEnter(view, this)
                        // Same rule as the back key: step back only when supportGoBack is on and
                        // there is history, otherwise close.
                        if (supportGoBack && webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            finish()
                        }
                        QAPMActionInstrumentation.onClickEventExit()
                    }
                })
            }
        } else {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "open webview with an invalid url: $url", null,
                "OnlyPrivacyBrowserActivity.kt", "onCreateSafely", 72
            )
            // With no url, the screen logs the problem and closes. The header and WebView stay
            // unconfigured.
            finish()
        }
    }

    /**
     * 接口 点击back键，如果支持页面返回，则webview回退，否则交给父类处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Other keys, and back when supportGoBack is off or there is no history, go to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK && supportGoBack && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun isExtrasResetEnabled(): Boolean {
        return false
    }

    companion object PrivacyBrowserLauncher {
        fun start(context: Context, url: String) = openUrl(context, url)

        fun openUrl(
            context: Context,
            url: String,
            inApp: Boolean = true,
            webViewTitle: String = ""
        ) {
            // Passing inApp as true opens this activity with the url and title. Passing false
            // sends ACTION_VIEW to an outside app. There is no catch here, so any exception from
            // startActivity, such as ActivityNotFoundException when no app handles the url,
            // reaches the caller.
            if (inApp) {
                Intent(context, OnlyPrivacyBrowserActivity::class.java)
                    .apply { putExtra("url", url) }
                    .apply { putExtra("web_view_title", webViewTitle) }
                    .run { ContextCompat.startActivity(context, this, null) }
            } else {
                ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
            }
        }

    }

}
