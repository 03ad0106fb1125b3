/*
 * Shows a message-center web page and reacts to actions the page sends back. Property updates
 * carry a callback_action code: 159 opens MessageDetailActivity, 158 opens MessageSettingActivity
 * for a result, and 160 runs a script in the web view. When the settings screen returns,
 * onActivityResult sends action 6 to MessageCenterWebViewPlugin, and the header's right button
 * sends action 5; both wait for isAppLoaded. A new intent can swap the URL and reload the page in
 * the same activity.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.webview.JsScriptBuilder
import com.tencent.wemeet.sdk.webview.WebViewNavBar

/**
 * @Description: 消息中心 Activity
 */
class MessageCenterActivity : GestureUIWebViewActivity() {

    /**
     * Backing values for the overridden header properties; the right button starts with the
     * settings icon, and rightBtnDesc reads and writes _titleRes.
     */
    private var _leftEnabled: Boolean = true
    private var _rightIconRes: Int = R.drawable.meeting_setting
    private var _titleRes: Int = R.string.abt_common_settings
    private val _titleVisible: Boolean = true

    override var leftEnabled: Boolean
        get() = _leftEnabled
        set(value) {
            _leftEnabled = value
        }

    override var rightBtnIcon: Int
        get() = _rightIconRes
        set(value) {
            _rightIconRes = value
        }

    override var rightBtnDesc: Int
        get() = _titleRes
        set(value) {
            _titleRes = value
        }

    override val isTitleVisible: Boolean
        get() = _titleVisible

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        viewId = "2"
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps the current URL when the new intent has no url extra, so the load below repeats
        // the same page.
        url = intent.getStringExtra("url") ?: url
        webContainer?.webView?.load(url)
    }

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        webContainer?.let { host ->
            // 刷新按钮隐藏，关闭按钮图标及文字修改
            host.findViewById<WebViewNavBar>(R.id.webHeaderView).apply {
                setRefreshBtnVisible(false)
                setCloseBtnImage(R.drawable.back_normal, R.string.abt_common_back)
                setCloseBtnClickListener(View.OnClickListener {
                    onBackPressed()
                })
                setRightBtnClickLister(OnThrottleClickListener(View.OnClickListener {
                    // Does nothing until isAppLoaded reports true, so early taps are dropped
                    // rather than queued.
                    if (isAppLoaded()) {
                        handleExternalAction(
                            "MessageCenterWebViewPlugin",
                            5, mapOf()
                        )
                    }
                }, 300))
            }
            // Runs only when a host exists, after the nav bar has been set up.
            // The JS bridge needs no injecting: the web view registers it when it is created.
        }
    }

    override fun handlePropUpdate(newValue: Map<String, Any>) {
        super.handlePropUpdate(newValue)
        // callback_action must be present as a Long; any other value makes this cast throw before
        // anything is logged. Codes other than 159, 158 and 160 are ignored.
        val method: Int = (newValue["callback_action"] as Long).toInt()
        Logger.i(msg = "callback_action:${method}")
        when (method) {
            159 -> {
                // 跳转到消息详情
                val param = newValue["param"] as Map<*, *>
                // 跳转消息详情页
                val jumpIntent = Intent(this, MessageDetailActivity::class.java)
                // param must hold a String url; a missing one makes the cast fail.
                jumpIntent.putExtra("url", param["url"] as String)
                startActivity(jumpIntent)
            }
            158 -> {
                // 跳转到消息设置页
                val param = newValue["param"] as Map<*, *>
                val jumpIntent = Intent(this, MessageSettingActivity::class.java)
                jumpIntent.putExtra("url", param["url"] as String)
                jumpIntent.putExtra("web_view_title", param["web_view_title"] as String)
                // Started for a result so that coming back lands in onActivityResult, which then
                // sends action 6 to the plugin.
                startActivityForResult(jumpIntent, REQUEST_CODE_MESSAGE_SETTING)
            }
            160 -> {
                val param = newValue["param"] as Map<*, *>
                val jsMethod = param["js_method"] as String
                // Turns the js_method string into a script URL and evaluates it; the result is
                // only logged, and nothing runs when there is no web view.
                webContainer?.webView?.evaluateJs(
                    JsScriptBuilder.toJavascriptUrl(jsMethod),
                    ValueCallback<String> { Logger.i(msg = "valueCallback:$it") }
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so cancelling the settings screen also sends action 6.
        if (requestCode == REQUEST_CODE_MESSAGE_SETTING && isAppLoaded()) {
            Logger.i(msg = "back from setting")
            handleExternalAction(
                "MessageCenterWebViewPlugin",
                6, mapOf()
            )
        }
    }

    companion object {
        private const val REQUEST_CODE_MESSAGE_SETTING = 10004
    }
}
