package com.tencent.wemeet.sdk.share.miniprogram

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.share.MiniProgramParams
import com.tencent.wemeet.sdk.share3.WeChatMiniProgramSharing

/**
 * Opens the meeting's page of the WeChat mini program, to invite WeChat contacts to meeting
 * [meetingCode] (as activity [activityId] when there is one; anonymously when [isAnonymousEntry]).
 * Invoked with a callback, it tells how WeChat answered: 0 done, -2 cancelled, 3 WeChat missing,
 * any other code with WeChat's message.
 */
class MiniProgramLauncher(
    private val activityId: String,
    private val meetingCode: String,
    private val shareInfo: MiniProgramParams?,
    private val isAnonymousEntry: Boolean
) {
    operator fun invoke(callback: (code: Int, msg: String?) -> Unit) {
        if (!WechatSdk.isWeChatInstalled()) {
            callback(NOT_INSTALLED, null)
            return
        }
        val handler = object : (BaseResp) -> Unit {
            override fun invoke(resp: BaseResp) {
                if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    WechatSdk.removeRespCallback(this)
                    callback(resp.errCode, resp.errStr)
                }
            }
        }
        // Registered before the request, so an early answer still finds it.
        WechatSdk.addRespCallback(handler)
        WechatSdk.api.sendReq(WXLaunchMiniProgram.Req().apply {
            userName = WeChatMiniProgramSharing.USER_NAME
            path = buildString {
                // The page the view model named for the invitation, with the meeting's query.
                append(shareInfo?.path ?: "")
                append(if (contains("?")) "&" else "?")
                append("meeting_code=").append(meetingCode)
                if (activityId.isNotEmpty()) {
                    append("&activity_id=").append(activityId)
                }
                if (isAnonymousEntry) {
                    append("&anonymous=1")
                }
            }
            miniprogramType = 0
        })
    }

    private companion object {
        const val NOT_INSTALLED = 3
    }
}
