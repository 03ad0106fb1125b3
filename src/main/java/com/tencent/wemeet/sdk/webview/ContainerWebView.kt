package com.tencent.wemeet.sdk.webview

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * The web view a page shows, held by its WebViewContainer. Each one is made on a
 * MutableContextWrapper, so that it can be made before its page exists: the one the web
 * accelerator makes ahead of time on the application (flag defaultFlag()) waits until a page
 * obtains it and is then moved onto that page's activity. WebViewBase unwraps the wrapper to reach
 * the hosting JsWebViewBase.
 */
class ContainerWebView private constructor(context: MutableContextWrapper, val flag: Int) :
    WebViewBase(context) {

    /**
     * True while the accelerator warms the view up: it belongs to no page then, so loads go
     * straight to the engine and a page can't take it yet.
     */
    private var preloaded = false

    init {
        instances++
    }

    fun setPreloaded(preloaded: Boolean) {
        this.preloaded = preloaded
    }

    /**
     * Sets the page's clients and the JS bridge, once the view belongs to its page.
     */
    fun prepare() {
        initWebView()
    }

    /**
     * Runs a script (a javascript: url of JsScriptBuilder) in the current page.
     */
    fun evaluateJs(script: String, callback: ValueCallback<String>) {
        evaluateJavascript(script, callback)
    }

    fun load(url: String?) {
        loadUrlIfNotEmpty(url)
    }

    override fun loadUrl(url: String) {
        if (preloaded) {
            preloadUrl(url)
        } else {
            super.loadUrl(url)
        }
    }

    override fun destroy() {
        instances--
        closeWebView()
    }

    companion object {
        private const val DEFAULT_FLAG = 1
        private var instances = 0
        private var preloadedView: ContainerWebView? = null

        /**
         * The flag of the view made ahead of time.
         */
        fun defaultFlag(): Int = DEFAULT_FLAG

        /**
         * Views made and not yet destroyed.
         */
        fun instanceCount(): Int = instances

        /**
         * On the application: the view made ahead of time (made now if there is none). On a page's
         * activity: that view, reset and moved onto the activity, when it is made and not being
         * warmed up; otherwise a new one. Null when the engine can't make a web view.
         */
        fun obtain(context: Context): ContainerWebView? {
            val cached = preloadedView
            if (context is Application) {
                return cached ?: create(context, DEFAULT_FLAG)?.also { preloadedView = it }
            }
            if (cached != null && !cached.preloaded) {
                preloadedView = null
                cached.resetForReuse()
                (cached.context as MutableContextWrapper).baseContext = context
                return cached
            }
            return create(context, 0)
        }

        private fun create(context: Context, flag: Int): ContainerWebView? {
            return try {
                ContainerWebView(MutableContextWrapper(context), flag)
            } catch (e: Exception) {
                LogRouter.log(3, LogTag.defaults.name, "create webview failed", e, "ContainerWebView.kt", "create", 0)
                null
            }
        }
    }
}
