package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.PluginHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.webview.BridgeMessage
import com.tencent.wemeet.sdk.webview.WebViewNavBar

/**
 * @Description: 消息中心 Activity
 */
class MessageCenterActivity : GestureUIWebViewActivity() {

    private var _leftEnabled: Boolean = true
    private var _rightIconRes: Int = R.drawable.meeting_setting
    private var _titleRes: Int = R.string.abt_common_settings
    private val _titleVisible: Boolean = true

    override var leftEnabled: Boolean
        get() = _leftEnabled
        set(value) {
            _leftEnabled = value
        }

    override var rightIcon: Int
        get() = _rightIconRes
        set(value) {
            _rightIconRes = value
        }

    override var titleRes: Int
        get() = _titleRes
        set(value) {
            _titleRes = value
        }

    override val isTitleVisible: Boolean
        get() = _titleVisible

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewId = "2"
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The existing activity is reused, so the current web view loads the target URL instead of
        // a new screen opening.
        openNewUrlPage()
        webViewHost?.webView?.loadNewUrl(getTargetUrl())
    }

    override fun updateWebUrl() {
        super.updateWebUrl()
        webViewHost?.let { host ->
            // 刷新按钮隐藏，关闭按钮图标及文字修改
            host.findViewById<WebViewNavBar>(R.id.webHeaderView).apply {
                setRefreshBtnVisible(false)
                setCloseBtnImageAndText(R.drawable.back_normal, R.string.abt_common_back)
                setCloseBtnClickListener(View.OnClickListener {
                    onBackPressed()
                })
                // Taps within 300 ms of each other are throttled, and the plugin is called only
                // while the web view is active.
                setRightBtnClickLister(OnThrottleClickListener(View.OnClickListener {
                    if (isWebViewActive()) {
                        PluginHelper.invoke(
                            this@MessageCenterActivity,
                            "MessageCenterWebViewPlugin",
                            5
                        )
                    }
                }, 300))
            }
            // Runs only when a host exists, after the nav bar has been set up.
            injectJS()
        }
    }

    override fun bindPropHandler(newValue: Map<String, Any>) {
        super.bindPropHandler(newValue)
        // Throws if callback_action is missing or is not a Long. Action codes not listed below are
        // ignored after logging.
        val method: Int = (newValue["callback_action"] as Long).toInt()
        Logger.i("callback_action:${method}")
        when (method) {
            159 -> {
                // 跳转到消息详情
                val param = newValue["param"] as Map<*, *>
                // 跳转消息详情页
                val jumpIntent = Intent(this, MessageDetailActivity::class.java)
                // The param map must hold a String url, or the cast throws before the activity
                // starts.
                jumpIntent.putExtra("url", param["url"] as String)
                startActivity(jumpIntent)
            }
            158 -> {
                // 跳转到消息设置页
                val param = newValue["param"] as Map<*, *>
                val jumpIntent = Intent(this, MessageSettingActivity::class.java)
                jumpIntent.putExtra("url", param["url"] as String)
                jumpIntent.putExtra("web_view_title", param["web_view_title"] as String)
                // Started for a result so that returning from settings reaches onActivityResult
                // under the same request code.
                startActivityForResult(jumpIntent, REQUEST_CODE_MESSAGE_SETTING)
            }
            160 -> {
                val param = newValue["param"] as Map<*, *>
                val jsMethod = param["js_method"] as String
                webViewHost?.webView?.evaluateJs(
                    BridgeMessage.getJsCallStr(jsMethod),
                    ValueCallback<String> { Logger.i("valueCallback:$it") }
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are not checked, so any return from settings, including a cancel,
        // triggers plugin call 6.
        if (requestCode == REQUEST_CODE_MESSAGE_SETTING && isWebViewActive()) {
            Logger.i("back from setting")
            PluginHelper.invoke(
                this,
                "MessageCenterWebViewPlugin",
                6
            )
        }
    }

    companion object {
        /**
         * Must stay distinct from other request codes this activity receives, since
         * onActivityResult matches on it alone.
         */
        private const val REQUEST_CODE_MESSAGE_SETTING = 10004
    }
}
