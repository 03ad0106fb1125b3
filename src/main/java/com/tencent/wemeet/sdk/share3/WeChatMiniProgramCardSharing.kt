/*
 * Sends a WeChat mini program card to a chat session, built from the share URL, path, title and
 * summary, with the thumbnail's default resource as its image.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.WechatSdk as WeChatApiManager
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams

open class WeChatMiniProgramCardSharing(private val params: SharingParams) : ShareRequest() {

    override val errorTipRes: Int
        get() = R.string.wechat_not_installed

    override fun launch(activity: Activity) {
        val mp = WXMiniProgramObject()
        mp.webpageUrl = params.url
        // Type 0 is set unconditionally here, unlike WeChatMiniProgramSharing, which can switch to
        // type 2.
        mp.miniprogramType = 0
        mp.userName = "YOUR_MINI_PROGRAM_USER_NAME"
        mp.path = params.path

        val msg = WXMediaMessage(mp)
        msg.title = params.title
        msg.description = params.summary
        // The sent message comes from buildMediaMessage with the default thumbnail resource; no
        // response callback is registered here, so this class invokes none of the result
        // callbacks.
        val message = WeChatApiManager.buildMediaMessage(params.title, params.summary, mp, params.thumb.defaultRes)
        val req = WeChatApiManager.buildSendReq(
            message,
            WeChatApiManager.buildTransaction("webpage"),
            SendMessageToWX.Req.WXSceneSession
        )

        WeChatApiManager.api.sendReq(req)
    }

    override fun isInstalled(context: Context): Boolean {
        return WeChatApiManager.api.isWXAppInstalled
    }

}
