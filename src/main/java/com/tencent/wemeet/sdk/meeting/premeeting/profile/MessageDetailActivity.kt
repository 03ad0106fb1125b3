/*
 * Shows one message's web page with a header whose close button steps back through web history
 * instead of closing at once. initViews loads getSafeUrl, getPageParams describes the same URL,
 * and web view actions are reported with it. Close first tries goBackInWebView, which finishes the
 * activity when no history entry qualifies, then tells the view model with code 10 once the app is
 * loaded. Native calls from the page are served by createNativeMethod for a fixed set of ids.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.os.Bundle
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.miniprogram.MiniProgramParams
import com.tencent.wemeet.sdk.miniprogram.NativeMethod
import com.tencent.wemeet.sdk.miniprogram.method.CreateModalMethod
import com.tencent.wemeet.sdk.miniprogram.method.SelectTimezoneMethod
import com.tencent.wemeet.sdk.miniprogram.method.ShowModalMethod
import com.tencent.wemeet.sdk.miniprogram.method.ShowToastMethod
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import com.tencent.wemeet.sdk.webview.WebViewPage

/**
 * @Description: 消息详情 Activity
 */
open class MessageDetailActivity : GestureUIWebViewActivity() {

    private val _titleVisible: Boolean = true
    /**
     * Starts false and is changed only through the pageVisible override.
     */
    private var _pageVisible: Boolean = false

    override val isTitleVisible: Boolean
        get() = _titleVisible

    override var pageVisible: Boolean
        get() = _pageVisible
        set(value) {
            _pageVisible = value
        }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        viewId = "2"
    }

    override fun initViews() {
        super.initViews()
        // The page is opened once the views exist, using the URL from getSafeUrl.
        loadUrl(getSafeUrl())
    }

    override fun onWebViewAction(action: Int) {
        super.onWebViewAction(action)
        // Reports each action with 2 and the current safe URL after the parent has handled it.
        reportWebViewAction(action, 2, getSafeUrl())
    }

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        webContainer?.let { host ->
            // 刷新按钮隐藏，关闭按钮图标及文字修改
            host.findViewById<WebViewNavBar>(R.id.webHeaderView).apply {
                setRefreshBtnVisible(false)
                setCloseBtnImage(R.drawable.back_normal, R.string.abt_common_back)
                setCloseBtnClickListener(View.OnClickListener {
                    goBackInWebView()
                    if (isAppLoaded()) {
                        // Runs even when goBackInWebView has just called finish, since finish does
                        // not return early from this listener.
                        viewModel.handle(10, mapOf("view_id" to 2, "url" to getSafeUrl()))
                    }
                })
            }
            // The JS bridge needs no injecting: the web view registers it when it is created.
        }
    }

    override fun getPageParams(): WebViewPage.Params {
        return WebViewPage.Params()
            .withHeader()
            .setBackEnabled(true)
            .withProgressBar()
            .setOpenMode(1)
            .setViewType(1)
            .setUrl(getSafeUrl())
            .build()
    }

    override fun createNativeMethod(methodId: Int, params: MiniProgramParams): NativeMethod? {
        // Ids 1, 7, 3 and 4 map to toast, create-modal, show-modal and timezone methods; any other
        // id returns null.
        return when (methodId) {
            1 -> {
                ShowToastMethod(params)
            }
            7 -> {
                CreateModalMethod(params)
            }
            3 -> {
                ShowModalMethod(params)
            }
            4 -> {
                SelectTimezoneMethod(params)
            }
            else -> {
                null
            }
        }
    }

    private fun goBackInWebView() {
        // 历史记录中有可返回的页面则后退到该页面，否则 finish
        val webView = webContainer?.webView ?: return
        // Both stay null unless a reachable, accepted history entry is found; a null backUrl is
        // what closes the activity.
        var toIndex: Int? = null
        var backUrl: String? = null
        webView.run {
            val history = copyBackForwardList()
            // Starts one step back and walks further back while the web view allows it. The first
            // entry accepted by canNavigateTo becomes the target.
            var targetIndex = -1
            while (canGoBackOrForward(targetIndex)) {
                if (canNavigateTo(history, targetIndex)) {
                    toIndex = targetIndex
                    break
                }
                targetIndex--
            }
            toIndex?.let {
                goBackOrForward(it)
                // The list was copied before moving, so currentIndex is still the old one.
                // Example: with history A, B, C at index 2, if canNavigateTo rejects B at -1 but
                // accepts A at -2, the view goes back two steps and reads index 2 + (-2) = 0.
                val item = history.getItemAtIndex(history.currentIndex + it)
                backUrl = item.url
            }
        }
        if (backUrl == null) {
            finish()
        }
    }
}
