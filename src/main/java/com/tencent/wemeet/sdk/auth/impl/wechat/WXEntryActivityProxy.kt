/*
 * Adapts a host activity to WechatSdk. onCreate registers a request handler and a response handler
 * and passes the launch intent on, handleIntent passes later intents on, and onDestroy removes the
 * handlers. The handlers are kept as fields so that the same instances are added and then removed.
 * Any request, and any response once it is logged, finishes the activity. The remaining lifecycle
 * hooks do nothing.
 */
package com.tencent.wemeet.sdk.auth.impl.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class WXEntryActivityProxy(val activity: Activity) {

    companion object {

    }

    private val onReq = { _: BaseReq -> activity.finish() }

    /**
     * Only show-message and mini-program responses are logged; every other type falls through to
     * finish the activity.
     */
    private val onResp: (BaseResp) -> Unit = { resp ->
        when(resp.type) {
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                showMsg(resp as ShowMessageFromWX.Resp)
            }
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                val extMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
                LogRouter.log(7, LogTag.defaults().name, "WXLaunchMiniProgram:$extMsg", null,
                    "WXEntryActivityProxy.kt", "invoke", 57)
            }
        }
        activity.finish()
    }

    fun onCreate(savedInstanceState: Bundle?) {
        WechatSdk.addReqCallback(onReq)
        WechatSdk.addRespCallback(onResp)

        // A null intent is skipped, but the handlers stay registered either way.
        if (activity.intent != null) {
            WechatSdk.handleIntent(activity.intent)
        }
    }

    fun handleIntent(intent: Intent) {
        WechatSdk.handleIntent(intent)
    }

    private fun showMsg(resp: ShowMessageFromWX.Resp) {
        val builder = StringBuilder()
        builder.append("errCode: ").append(resp.errCode).append("\n")
            .append("errMessage: ").append(resp.errStr).append("\n")
            .append("type: ").append(resp.type)
        LogRouter.log(7, LogTag.defaults().name, "showMsg:$builder", null,
            "WXEntryActivityProxy.kt", "showMsg", 99)
    }

    fun onResume() {
    }

    fun onPause() {
    }

    fun onStop() {
    }

    fun onDestroy() {
        // Call this on the same proxy instance that called onCreate, because removal matches the
        // stored lambda instances.
        WechatSdk.removeReqCallback(onReq)
        WechatSdk.removeRespCallback(onResp)
    }

}
