/*
 * Shows a web page passed in by the hosting activity. Once the layout is inflated, it reads a
 * "url" extra from the activity's intent, sets the header title and back icon, configures the web
 * view, and starts loading that address. If the extra is absent, the activity is finished before
 * any child view is touched, so the header and web view setup only run with a non-null url.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.webview.WebViewBase

@WemeetModule(name = "app")
class FeedbackView @JvmOverloads constructor(
    context: Context, attr: AttributeSet
) : ConstraintLayout(context, attr), MVVMView<StatefulViewModel> {
    override val viewModelType: Int get() {
        return 6
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The intent itself may be null as well as the extra, and both cases end in the null
        // branch below.
        val url = getActivity().intent?.getStringExtra("url")
        if (url == null) {
            Logger.log(3, "Log", "open webview with an invalid url: $url", null, "FeedbackView.kt", "onFinishInflate", 27)
            // Returning right after finish keeps the web view from being configured or asked to
            // load a missing address.
            getActivity().finish()
            return
        }

        findViewById<HeaderView>(R.id.headerView).run {
            setMiddleText(R.string.profile_feedback)
            setLeftIcon(R.drawable.back_normal, R.string.abt_common_back)
        }
        val webView = findViewById<WebViewBase>(R.id.wvFeedBack)
        webView.setWebChromeClient(FeedbackWebChromeClient())
        webView.settings.apply {
            // A fixed user-agent string replaces the web view's default for every request this
            // page makes.
            userAgentString =
                "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) igpsportapp AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3159.5 Mobile Safari/537.36"
            allowContentAccess = true
            allowFileAccess = true
            javaScriptEnabled = true
            setAppCacheEnabled(true)
            cacheMode = 2
            databaseEnabled = true
            domStorageEnabled = true
            setSupportZoom(true)
            setGeolocationEnabled(true)
            blockNetworkImage = false
            // Mixed-content mode is only set from Lollipop on, where the setting exists; older
            // versions keep the web view's own default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }
        // A plain load: loadUrl reports to a JsWebViewBase activity, which this screen is not.
        webView.preloadUrl(url)
    }

    /**
     * Declares no members, so the page gets exactly the library WebChromeClient behaviour.
     */
    private class FeedbackWebChromeClient : WebChromeClient()

    companion object
}
