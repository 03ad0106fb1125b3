/*
 * Opens an external link in a web activity. It reads toolbar and back-path extras from the
 * launching intent, finishes every other activity when no back path is given, and forwards the
 * destination through webNavigateGlobally. The header's close button is styled as back or close
 * depending on backPath. The view model gets the current url when it is ready and again on reload.
 * handleOpenUrlResult stores canOpen and switches between the web view and the load-failed view,
 * and loadPage only sets the cookie once canOpen is true.
 */
package com.tencent.wemeet.sdk.activityguide

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.appcommon.remote.webNavigateGlobally
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.util.CookieUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class ExternalLinkWebViewActivity : GestureUIWebViewActivity() {

    /**
     * An empty value means there is no way back, so the other activities are finished and the
     * close icon is shown instead of back.
     */
    private var backPath = ""
    private var canOpen = false
    private var showBottomToolbar = true

    override fun handleIntent() {
        super.handleIntent()

        // A missing extra defaults to "1", so the toolbar shows unless the value parses to
        // something other than 1; "0" or "abc" hide it.
        showBottomToolbar = (intent.getStringExtra("bottom_toolbar") ?: "1").toIntOrNull() == 1
        if (!showBottomToolbar) {
            setBottomBarStatus("2")
        }
        // This must be set before clearStackAndNavigate, because clearWebStack reads it.
        backPath = intent.getStringExtra("back_path") ?: ""
        LogRouter.log(7, LogTag.getDefault().getName(), "ExternalLinkScheme , data=${intent.extras}", null,
            "ExternalLinkWebViewActivity.kt", "handleIntent", 31)
        clearStackAndNavigate(intent)
    }

    private fun clearStackAndNavigate(intent: Intent) {
        // Clearing runs before navigating, so the page opened afterwards is not in the list of
        // finished activities.
        clearWebStack()
        navigateDestination(intent)
    }

    private fun clearWebStack() {
        if (TextUtils.isEmpty(backPath)) {
            // Every activity except this one is finished; with a back path set, nothing is closed
            // so the user can return.
            ActivityStack.getActivities().filter { it != this }.forEach {
                it.finish()
                LogRouter.log(7, LogTag.getDefault().getName(), "ExternalLinkScheme , finish page=${it.localClassName}", null,
                    "ExternalLinkWebViewActivity.kt", "clearWebStack", 52)
            }
        }
    }

    private fun navigateDestination(intent: Intent) {
        // destination url is "url"
        val url = intent.getStringExtra("destination_path") ?: ""
        // Without a destination path, the method returns before any navigation or logging.
        if (TextUtils.isEmpty(url)) return

        // The incoming "url" extra becomes back_path of the forwarded request, while
        // destination_path becomes its url.
        val backPathUrl = intent.getStringExtra("url") ?: ""
        val schemeUrl = intent.getStringExtra("scheme_url") ?: ""

        // The current toolbar choice is passed on as "1" or "0".
        webNavigateGlobally(this, schemeUrl, mapOf(
            "bottom_toolbar" to if (showBottomToolbar) "1" else "0",
            "back_path" to backPathUrl,
            "url" to url,
            "scheme_url" to schemeUrl,
        ))
        LogRouter.log(7, LogTag.getDefault().getName(), "ExternalLinkScheme , webNavigateGlobally  url=$url", null,
            "ExternalLinkWebViewActivity.kt", "navigateDestination", 74)
    }

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        webContainer?.run {
            (findCachedView(R.id.webHeaderView) as WebViewNavBar).setRefreshBtnVisible(false)
            updateCloseBtnImage()
            (findCachedView(R.id.webHeaderView) as WebViewNavBar).setCloseBtnClickListener { _ ->
                finish()
                // The screen is finished first, then action 10 is sent with view_id 3 and the
                // current url.
                viewModel.handle(10, mapOf(
                    "view_id" to 3,
                    "url" to getSafeUrl()
                ))
            }
        }
    }

    private fun updateCloseBtnImage() {
        // For example, backPath "" gives the close icon and close label, and any non-empty path
        // gives the back icon and back label.
        val iconId = if (TextUtils.isEmpty(backPath)) R.drawable.webview_close_normal else R.drawable.back_normal
        val strView = if (TextUtils.isEmpty(backPath)) R.string.abt_common_close else R.string.abt_common_back
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnImage(iconId, strView)
    }

    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
        viewModel.handle(12, mapOf(
            "url" to getSafeUrl()
        ))
        // 加载失败重新加载
        val failedView = findViewById<View>(R.id.wvLoadFailed)
        failedView.findViewById<Button>(R.id.btn_reloading).setOnClickListener {
            LogRouter.log(6, LogTag.getDefault().getName(), "btn_reloading", null,
                "ExternalLinkWebViewActivity.kt", "onClick", 113)
            viewModel.handle(12, mapOf(
                "url" to getSafeUrl()
            ))
        }
    }

    override fun onProgress(newProgress: Int) {
        super.onProgress(newProgress)
        // Progress is reported under view_id 3, the same id the close handler sends.
        reportProcess(newProgress, 3, getSafeUrl())
    }

    override fun handleOpenUrlResult(value: Map<String, Any>) {
        super.handleOpenUrlResult(value)
        // Stored so that loadPage sets the cookie only once the url is allowed.
        canOpen = value["can_open"] as Boolean
        webContainer?.run {
            if (canOpen) {
                webView?.visibility = View.VISIBLE
                CookieUtil.setCookie(getSafeUrl(), cookie)
                findCachedView(R.id.wvLoadFailed).visibility = View.GONE
            } else {
                // The page is stopped as well as hidden, so it does not keep loading behind the
                // failed view.
                webView?.visibility = View.GONE
                webView?.stopLoading()
                findCachedView(R.id.wvLoadFailed).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Replaces the base loading with a cookie set only, and only after canOpen is true.
     */
    override fun loadPage() {
        if (canOpen) {
            webContainer?.run {
                CookieUtil.setCookie(getSafeUrl(), cookie)
            }
        }
    }
}
