/*
 * A login-tips card that shows four view-model strings and offers two actions: decline, or sign in
 * with WeChat. Declining reports event 1080022 to the view model and then calls the listener.
 * Signing in reports 1080023 and then grants permissions to the view model and on EventBus. If
 * WeChat is installed, it starts an AuthController WeChat login. Each successful result is cached
 * in pendingAuth, then passed to the view model under a key that depends on its method.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth.impl.wechat.WXLoginProcessor
import com.tencent.wemeet.sdk.auth2.PermissionResult
import com.tencent.wemeet.sdk.auth3.AuthController
import com.tencent.wemeet.sdk.uikit.toast.SystemToast
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.button.WCAButton
import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "calendar_login")
class WechatLoginTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    RoundCornerConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {

    companion object {}

    interface TipsActionListener {
        fun onAction()
    }

    /**
     * Stays null until setListener is called; a decline click then only notifies the view model.
     */
    private var listener: TipsActionListener? = null

    init {
        inflate(context, R.layout.view_wechat_login_tips, this)
    }

    fun setListener(listener: TipsActionListener) {
        this.listener = listener
    }

    override val viewModelType: Int get() {
        return 26
    }

    @VMProperty(name = 1080009)
    fun onMapUIData(param: Variant.Map) {
        // The four strings are read by numeric key and copied to the views with no null or empty
        // check.
        val tittle = param.getString(1080012L)
        val info = param.getString(1080013L)
        val wechat = param.getString(1080014L)
        val no = param.getString(1080015L)
        findViewById<TextView>(R.id.tvTittle).text = tittle
        findViewById<TextView>(R.id.tvInfo).text = info
        findViewById<TextView>(R.id.tvWechatName).text = wechat
        findViewById<TextView>(R.id.tvNoAction).text = no
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The view model hears about the decline before the listener runs.
        findViewById<TextView>(R.id.tvNoAction).setOnClickListener {
            getViewModel().handle(1080022)
            listener?.onAction()
        }
        findViewById<WCAButton>(R.id.btnRegisterLogin).setOnClickListener {
            getViewModel().handle(1080023)
            // requestLogin always calls back at once with true and its flag map, so this block
            // runs on the same click.
            requestLogin { z, map ->
                if (WXLoginProcessor().isInstalled()) {
                    getViewModel().handle(14, map)
                } else {
                    SystemToast.create(context, resources.getString(R.string.please_install_wechat), 0, 1).show()
                }
                if (z && WXLoginProcessor().isInstalled()) {
                    // Cancel sends event 5 with value 2 and error sends it with value 1; the
                    // error's own int is dropped.
                    AuthController.withView(this).onCancelled {
                        getViewModel().handle(5, Variant.ofInt(2))
                    }.onError { _: Int ->
                        getViewModel().handle(5, Variant.ofInt(1))
                    }.wechatLogin().subscribe {
                        onAuthResult(it)
                    }
                }
            }
        }
    }

    /**
     * Puts three true flags in a map, reports permission granted to the view model (event 21) and
     * on EventBus, then invokes block with true.
     */
    private fun requestLogin(block: (Boolean, Variant.Map) -> Unit) {
        val param = Variant.newMap()
        param.set("soft_privacy_enable", true)
        param.set("third_sdk_enable", true)
        param.set("child_enable", true)

        val permissionResult = Variant.ofBoolean(true)
        getViewModel().handle(21, permissionResult)
        EventBus.getDefault().post(PermissionResult(true))

        block(true, param)
    }

    /**
     * Holds at most one auth result, from onAuthResult until initPaints consumes it.
     */
    private var pendingAuth: OAuth2Param? = null

    private fun onAuthResult(param: OAuth2Param) {
        // Stored first because initPaints reads the result from this field, not from a parameter.
        pendingAuth = param
        initPaints()
        val tag = LogTag.getDefault()
        LogRouter.log(6, tag.getName(), "param = $param", null, "WechatLoginTipsView.kt", "onLoginWeChatOrWeWork", 105)
    }

    // Hands the cached auth result to the view model according to its login type.
    private fun initPaints() {
        // The field is cleared before dispatch, so a result is sent once. A method other than "WX"
        // or "WW" is discarded silently.
        pendingAuth?.let { param ->
            pendingAuth = null
            when (param.method) {
                "WX" -> {
                    getViewModel().handle(
                        4,
                        Variant.ofMap("code" to param.authCode)
                    )
                }
                "WW" -> {
                    getViewModel().handle(
                        6,
                        Variant.ofMap("auth_code" to param.authCode)
                    )
                }
            }
        }
    }
}
