/*
 * Builds a WeChat image message in launch, registers a one-shot response handler with WechatSdk
 * and sends the request to the single-chat scene; the handler unregisters itself on the first
 * response.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.share.MiniProgramParams
import com.tencent.wemeet.sdk.share.ShareAction

/**
 * Shares the image (params.path, a content URI granted to WeChat) to a WeChat chat. WeChat's
 * response is taken once: code 0 completes, -2 cancels, anything else is an error.
 */
class WeChatShareAction(params: MiniProgramParams) : ShareAction(params) {

    override val shareType: Int
        get() = 0

    /**
     * Held lazily so the lambda can name responseHandler itself; when it runs, the lazy value is
     * already set, so removeRespCallback gets the same instance that launch added.
     */
    private val responseHandler: (BaseResp) -> Unit by lazy { { resp: BaseResp ->
        WechatSdk.removeRespCallback(responseHandler)
        when (resp.errCode) {
            0 -> completeCallback?.invoke()
            -2 -> cancelCallback?.invoke()
            else -> notifyError(resp.errCode, resp.errStr ?: "")
        }
        Unit
    } }

    override fun getErrorTipRes() = R.string.wechat_not_installed

    override fun isInstalled(context: Context) = WechatSdk.isWeChatInstalled()

    override fun launch(activity: Activity) {
        val image = WXImageObject().apply { setImagePath(params.path) }
        val message = WXMediaMessage(image)
        // Added before sendReq so that a response arriving at once still finds the handler.
        WechatSdk.addRespCallback(responseHandler)
        WechatSdk.api.sendReq(WechatSdk.buildSendReq(message, WechatSdk.buildTransaction("img"),
            SendMessageToWX.Req.WXSceneSession))
    }
}
