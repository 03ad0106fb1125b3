/*
 * Hosts a payment web page inside the gesture-enabled web view activity and relays commands
 * between the page, native dialogs and WeChat login. The launching intent supplies the URL and
 * whether history navigation is allowed; handleIntent reads both and binds WxLoginService, whose
 * interface is kept in loginService until the service disconnects, and onDestroy unbinds it. Once
 * the view model is ready, the URL is sent together with the plugin module name. After that,
 * handlePropUpdate dispatches numbered callback actions to toasts, dialogs or new pay pages.
 * WeChat authorization results come back through authCallback and are forwarded to the page with
 * handleExternalAction.
 */
package com.tencent.wemeet.sdk.pay

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.widget.ImageView
import com.tencent.midas.api.APMidasPayAPI
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.appcommon.remote.webNavigateGlobally
import com.tencent.wemeet.sdk.auth.WeChatConstants
import com.tencent.wemeet.sdk.auth.remote.AuthListener
import com.tencent.wemeet.sdk.auth.remote.IWxLoginService
import com.tencent.wemeet.sdk.auth.impl.wechat.WxLoginService
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.webview.BridgeMessage
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class PayWebViewActivity : GestureUIWebViewActivity() {

    companion object {
        const val KEY_URL = "url"
        const val KEY_SUPPORT_GO_BACK = "support_go_back"
        private const val JS_MODULE_NAME = "PayWebViewPlugin"
    }

    /**
     * handleIntent overwrites this, and a missing extra there yields true, so false holds only
     * until then. It gates canGoBack, canGoForward and the header arrow buttons.
     */
    private var supportGoBack: Boolean = false

    /**
     * Null until the bound service connects and again after it disconnects, so every use must
     * tolerate null.
     */
    private var loginService: IWxLoginService? = null
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            Logger.log(7, "Log", "onServiceConnected", null, "PayWebViewActivity.kt", "onServiceConnected", 47)
            loginService = IWxLoginService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.log(7, "Log", "onServiceDisconnected", null, "PayWebViewActivity.kt", "onServiceDisconnected", 52)
            loginService = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun handleIntent() {
        // A missing URL extra becomes an empty string rather than null.
        url = intent.getStringExtra(KEY_URL) ?: ""
        supportGoBack = intent.getBooleanExtra(KEY_SUPPORT_GO_BACK, true)
        Logger.log(7, "Log", "onCreate url = $url", null, "PayWebViewActivity.kt", "handleIntent", 89)
        val intent = Intent(this, WxLoginService::class.java)
        // Restricting the intent to this app's own package means the bind can reach only the local
        // WxLoginService.
        intent.setPackage(packageName)
        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbindService
        // call is in onDestroy.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        // Disables both arrow buttons so the header agrees with canGoBack and canGoForward, which
        // also return false in this case.
        if (!supportGoBack) {
            webContainer?.let {
                val forward = it.findViewById<ImageView>(R.id.btnGoForward)
                forward.isEnabled = false
                val back = it.findViewById<ImageView>(R.id.btnGoBack)
                back.isEnabled = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(serviceConnection)
    }

    override fun canGoBack(): Boolean {
        // Both history checks require supportGoBack, so a page opened with it false never steps
        // through history even when the web view has entries.
        return super.canGoBack() && supportGoBack
    }

    override fun canGoForward(): Boolean {
        return super.canGoForward() && supportGoBack
    }

    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
        url?.let {
            // The second argument is a JSON object naming the JS plugin module, e.g.
            // {"module":"PayWebViewPlugin"}.
            sendUrlParams(it, "{\"module\":\"$JS_MODULE_NAME\"}")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents that carry a URL replace the loaded page; other intents leave it unchanged.
        if (intent?.hasExtra(KEY_URL) == true) {
            // 更新url
            url = intent.getStringExtra(KEY_URL)
            webContainer?.webView?.load(url)
        }
    }

    override fun onReceivedTitle(title: String) {
        super.onReceivedTitle(title)
        webContainer?.let {
            val navBar = it.findViewById<WebViewNavBar>(R.id.webHeaderView)
            navBar?.setTitleText(title)
        }
    }

    override fun handlePropUpdate(msg: Map<String, Any>) {
        // callback_action must arrive as a Long, because any other type makes the cast throw.
        // Unmatched actions go straight to the superclass handler.
        when (val callbackAction = (msg["callback_action"] as Long).toInt()) {
            // show a toast with the given message
            123 -> {
                val param = msg["param"] as Map<*, *>
                val msg = param["msg"] as String
                showToast(msg, 0)
            }
            // open another pay page, optionally closing this one
            124 -> {
                val param = msg["param"] as Map<*, *>
                val url = param[KEY_URL] as String
                // Comparing with true means a missing or non-Boolean value counts as false;
                // close_current_page below is read the same way.
                val supportGoBack = param[KEY_SUPPORT_GO_BACK] == true
                val needClose = param["close_current_page"] == true

                val bundle = Bundle()
                bundle.putString(KEY_URL, url)
                bundle.putBoolean(KEY_SUPPORT_GO_BACK, supportGoBack)
                // The Bundle is used only to build the key/value map handed to the global
                // navigator, here holding url and support_go_back.
                webNavigateGlobally(this, "wecalendar://page/pay/webview", bundle.keySet().associateWith { bundle.get(it) })
                if (needClose) {
                    finish()
                }
                // This action never reaches super.handlePropUpdate. The early returns below, taken
                // when WeChat is not installed, skip it as well.
                return
            }
            // replace this page with a pay page that cannot navigate back
            190 -> {
                // Without WeChat installed, the page is not replaced and the action ends after the
                // toast.
                if (!WechatSdk.isWeChatInstalled()) {
                    showToastResource(R.string.wechat_not_installed)
                    return
                }
                val param = msg["param"] as Map<*, *>
                val url = param[KEY_URL] as String
                val bundle = Bundle()
                bundle.putString(KEY_URL, url)
                // The replacement page is opened with history navigation turned off, and this page
                // finishes right after.
                bundle.putBoolean(KEY_SUPPORT_GO_BACK, false)
                webNavigateGlobally(this, "wecalendar://page/pay/webview", bundle.keySet().associateWith { bundle.get(it) })
                finish()
            }
            // ask the user to bind or authorize WeChat
            191 -> {
                if (!WechatSdk.isWeChatInstalled()) {
                    showToastResource(R.string.wechat_not_installed)
                    return
                }
                val param = msg["param"] as Map<*, *>
                val type = param["type"] as String
                var title: String
                var desc: String
                var action: String
                // Type "1" selects the bind texts and "2" the authorization texts; any other value
                // is logged and no dialog appears.
                when (type) {
                    "1" -> {
                        title = getString(R.string.webview_bind_wx_title)
                        desc = getString(R.string.webview_bind_wx_desc)
                        action = getString(R.string.webview_bind_wx_action)
                    }
                    "2" -> {
                        title = getString(R.string.webview_wx_auth_title)
                        desc = getString(R.string.webview_wx_auth_desc)
                        action = getString(R.string.webview_wx_auth_action)
                    }
                    else -> {
                        Logger.log(3, "Log", "invalid type for wx auth requesting. [$type]", null, "PayWebViewActivity.kt", "bindPropHandler", 199)
                        return
                    }
                }
                WmDialog(this).show {
                    title(title)
                    content(desc)
                    setCancelable(true)
                    // Tapping the action first notifies the page with action code 1 and the chosen
                    // type, then registers authCallback. If the login service is not connected
                    // yet, no listener is added.
                    positiveBtn(action) { _, _ ->
                        handleExternalAction(JS_MODULE_NAME, 1, mapOf("type" to type))
                        loginService?.addAuthListener(authCallback)
                    }
                }
            }
            // pass a new pay token to the page
            192 -> {
                val paramToken = msg["param"] as String
                // The token string is wrapped in an UpdatePayWebToken bridge message, and the
                // script's return value is only logged by ReceiveValueCallback.
                webContainer?.webView?.evaluateJs(BridgeMessage.create("UpdatePayWebToken", paramToken), ReceiveValueCallback)
            }
            197 -> {
                showAlertDialog(msg)
            }
        }
        super.handlePropUpdate(msg)
    }

    override fun onWebViewCreated(webView: WebView?) {
        super.onWebViewCreated(webView)
        // Lets the Midas payment SDK attach to the X5 web view as soon as the view has been
        // created.
        APMidasPayAPI.h5PayInitX5(this, webView)
    }

    private fun showAlertDialog(msg: Map<String, Any>) {
        // param must hold title, msg and positiveText as strings; a missing key makes the cast
        // throw.
        val param = msg["param"] as Map<*, *>
        val title = param["title"] as String
        val msgTxt = param["msg"] as String
        val positiveText = param["positiveText"] as String
        WmDialog(this).show {
            title(title)
            content(msgTxt)
            positiveBtn(positiveText)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // QQ, WeChat and SMS scheme links are handed to an external app, and returning true stops
        // the web view from loading them itself.
        if ((url.startsWith("mqqapi://")
                    || url.startsWith("weixin://")
                    || url.startsWith("sms://"))
        ) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                // When no app handles the scheme, the error is logged and the URL falls through to
                // the default handling.
                Logger.log(3, "Log", null, e, "PayWebViewActivity.kt", "shouldOverrideUrlLoading", 245)
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Registered with the login service from the 191 dialog. A successful, non-empty code reaches
     * the page; every other event is logged.
     */
    private val authCallback: AuthListener = object : AuthListener.AuthListenerAdapter() {
        override fun onAuthCancel() {
            Logger.log(7, "Log", "onAuthCancel", null, "PayWebViewActivity.kt", "onAuthCancel", 70)
        }

        override fun onAuthError(errorCode: Int, msg: String?) {
            Logger.log(4, "Log", "onAuthError code=$errorCode msg=$msg", null, "PayWebViewActivity.kt", "onAuthError", 74)
        }

        override fun onAuthSuccess(code: String?) {
            if (code.isNullOrEmpty()) {
                Logger.log(4, "Log", "onAuthSuccess, but no code.", null, "PayWebViewActivity.kt", "onAuthSuccess", 60)
            } else {
                Logger.log(7, "Log", "onAuthSuccess", null, "PayWebViewActivity.kt", "onAuthSuccess", 62)
                // Action code 0 passes the WeChat auth code together with the app id to the page's
                // plugin.
                handleExternalAction(JS_MODULE_NAME, 0, mapOf("auth_code" to code, "wechat_app_id" to WeChatConstants.WECHAT_APP_ID))
            }
        }

        override fun onUnauthorized() {
            Logger.log(7, "Log", "onUnauthorized", null, "PayWebViewActivity.kt", "onUnauthorized", 82)
        }

        override fun onAuth() {
            Logger.log(7, "Log", "onAuth", null, "PayWebViewActivity.kt", "onAuth", 78)
        }
    }

    /**
     * A stateless singleton shared by every evaluateJs call in this class; it only logs the script
     * result.
     */
    private object ReceiveValueCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            Logger.log(7, "Log", "valueCallback:$value", null, "PayWebViewActivity.kt", "onReceiveValue", 162)
        }
    }

    override fun getWebType(): Int = 49
}
