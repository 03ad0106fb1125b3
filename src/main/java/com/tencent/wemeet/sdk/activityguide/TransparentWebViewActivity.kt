/*
 * Shows a web page with no visible header over a transparent background. After the base header is
 * built, the header is hidden and a task is posted to the web view. That task clears the root and
 * web view backgrounds and switches the web view to a software layer. A finished page reports
 * progress 100 for view_id 1. A property update whose callback_action is 115 shows the web view
 * and hides the load-failed view.
 */
package com.tencent.wemeet.sdk.activityguide

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class TransparentWebViewActivity : GestureUIWebViewActivity() {

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        webContainer?.findCachedView(R.id.webHeaderView)?.visibility = View.GONE
        webContainer?.let {
            // Posting defers the background changes to a later run on the web view's UI thread,
            // after ensureHeaderBar has returned.
            it.webView?.post(object : Runnable {
                override fun run() {
                    findViewById<FrameLayout>(R.id.customWebViewRootView).setBackgroundColor(Color.TRANSPARENT)
                    webContainer?.webView?.run {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                }

            })
        }
    }

    override fun initViewModel(view: View, viewModel: StatefulViewModel) {
        super.initViewModel(view, viewModel)
    }


    override fun onPageFinished(view: WebView?) {
        super.onPageFinished(view)
        handleWebViewEvent(6, mapOf(
                "process" to 100,
                "view_id" to 1
        ))
    }

    override fun handlePropUpdate(newValue: Map<String, Any>) {
        super.handlePropUpdate(newValue)
        // callback_action is read as a Long and compared as an Int, so only the value 115 reveals
        // the page.
        val type: Long = newValue["callback_action"] as Long
        if (type.toInt() == 115) {
            /// show web page
            webContainer?.webView?.visibility = View.VISIBLE
            webContainer?.findCachedView(R.id.wvLoadFailed)?.visibility = View.GONE
        }
    }
}
