/*
 * Shares a WeChat mini program with a chat session, choosing by the installed client's supported
 * API level between a mini program card message and a direct mini program launch request. Both
 * routes register responseHandler with WechatSdk before sending. The handler logs the response,
 * reports success, and removes itself in its finally block whatever the outcome. The path gets an
 * f query flag recording the route taken: 2 for the card, 1 for the launch.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.WechatSdk as WeChatApiManager
import com.tencent.wemeet.sdk.share2.MiniProgramSharingParams
import com.tencent.wemeet.sdk.share2.ShareException
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class WeChatMiniProgramSharing(private val params: MiniProgramSharingParams) : ShareRequest() {

    companion object {
        const val USER_NAME = "YOUR_MINI_PROGRAM_USER_NAME"
    }

    /**
     * Lazy initialisation gives each instance one lambda, so the same reference passed to
     * addRespCallback is the one passed to removeRespCallback. errorCallback is reached only when
     * successCallback throws; the response's errCode alone does not select it.
     */
    private val responseHandler: (resp: BaseResp) -> Unit by lazy { { resp: BaseResp ->
        LogRouter.log(
            6, LogTag.DEFAULT.name,
            "share callback: wechat code = ${resp.errCode}, msg = ${resp.errStr} ,type = ${resp.type}",
            null, "WeChatMiniProgramSharing.kt", "invoke", 26
        )
        try {
            successCallback?.invoke()
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, null, e, "WeChatMiniProgramSharing.kt", "invoke", 30)
            errorCallback?.invoke(
                ShareException(
                    this,
                    resp.errCode,
                    resp.errStr
                )
            )
        } finally {
            WeChatApiManager.removeRespCallback(responseHandler)
        }
    } }

    override val errorTipRes: Int
        get() = R.string.wechat_not_installed

    override fun launch(activity: Activity) {
        // The preview flag selects mini program type 2, otherwise type 0, and the chosen type is
        // used on both the card and the launch routes.
        val type = if (params.isWeChatOpenSdkPreview) {
            2
        } else {
            0
        }
        LogRouter.log(
            6, LogTag.DEFAULT.name, "miniProgramType：$type",
            null, "WeChatMiniProgramSharing.kt", "onSend", 43
        )
        val wxAppSupportAPI: Int = WeChatApiManager.api.wxAppSupportAPI
        // Newer WeChat clients get a mini program card, older ones launch the mini program directly
        if (wxAppSupportAPI > 654315776) {
            WXMiniProgramObject().apply {
                this.userName = USER_NAME
                params.path?.also {
                    if (!it.isBlank()) {
                        // Appends the flag with & when the path already has a query, so
                        // "pages/a?x=1" becomes "pages/a?x=1&f=2" and "pages/a" becomes
                        // "pages/a?f=2"; a null or blank path sets no path.
                        path = if (it.contains("?")) "$it&f=2" else "$it?f=2"
                    }
                }
                this.miniprogramType = type
                webpageUrl = params.webPageUrl
                isSecretMessage = params.isSecretMessage
                // A share ticket is requested when an activity id is present or the message is
                // secret, and only then is the activity id put into the extras.
                withShareTicket =
                    (!TextUtils.isEmpty(params.activityId) || params.isSecretMessage)
                if (withShareTicket) {
                    putExtra("_wx_mini_program_key_activity_id", params.activityId)
                }
            }.let {
                WXMediaMessage(it).apply {
                    title = params.title
                    description = params.desc
                    if (params.coverImage.imageByte != null) {
                        thumbData = params.coverImage.imageByte
                    }
                }
            }.let {
                SendMessageToWX.Req().apply {
                    // The current time in milliseconds serves as the transaction string.
                    transaction = System.currentTimeMillis().toString()
                    message = it
                    scene = SendMessageToWX.Req.WXSceneSession
                }
            }.let {
                WeChatApiManager.addRespCallback(responseHandler)
                WeChatApiManager.api.sendReq(it)
            }
        } else {
            // On this route the callback is registered before the request is built, whereas the
            // card route registers it just before sendReq.
            WeChatApiManager.addRespCallback(responseHandler)
            WXLaunchMiniProgram.Req().apply {
                userName = USER_NAME
                params.path?.also {
                    if (!it.isBlank()) {
                        path = if (it.contains("?")) "$it&f=1" else "$it?f=1"
                    }
                }
                miniprogramType = type
            }.also {
                WeChatApiManager.api.sendReq(it)
            }
        }
    }

    override fun isInstalled(context: Context): Boolean {
        return WeChatApiManager.api.isWXAppInstalled
    }

}
