/*
 * Runs WeChat OAuth login through the open SDK. login stores a fresh random state, notifies start
 * and sends a SendAuth request, returning 0 if the send was accepted and -1 otherwise. The answer
 * arrives asynchronously through the response callback registered in init, where onLoginResult
 * maps the error code to a cancel, error or success notification. The state field is shared
 * between the two, so only a response that echoes the most recent state produces success.
 * isVersionSupported always reports true.
 */
package com.tencent.wemeet.sdk.auth.impl.wechat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.security.SecureRandom

/**
 * 微信登录
 */
internal open class WXLoginProcessor : LoginProcessor<OAuth2Param>() {
    private val tag = WXLoginProcessor::class.java.simpleName

    private val nonceLength = 16  // 随机串长度
    /**
     * Empty until the first login. Each login overwrites it, so a response to an earlier request
     * no longer matches.
     */
    private var state = ""
    private val api: IWXAPI = WechatSdk.api

    /**
     * Each instance registers its own handler, and onLoginResult ignores any response that is not
     * a SendAuth response.
     */
    init {
        WechatSdk.addRespCallback {
            onLoginResult(it)
        }
    }

    override fun isInstalled(): Boolean {
        return api.isWXAppInstalled()
    }

    override fun isVersionSupported(context: Context): Boolean {
        return true
    }

    /**
     * The activity is not used, so both overloads share the same path.
     */
    override fun login(activity: Activity, options: Bundle?): Int {
        return login(options)
    }

    override fun login(options: Bundle?): Int {
        state = generateState(nonceLength)
        // 构建请求
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo" // 发送登录请求，固定为此scope
        req.state = state // 随机字符串，防欺诈
        // Start is notified before sending, so a failed send still follows a start notification.
        notifyStart()

        // 发起请求，唤起微信
        return if (api.sendReq(req)) 0 else -1
    }


    /**
     * 微信登录的回调
     */
    fun onLoginResult(resp: Any) {
        if (resp is SendAuth.Resp) {
            LogRouter.log(3, LogTag.defaults().name, " onLoginResult: ${resp.code}", null,
                "WXLoginProcessor.kt", "onLoginInternalResult", 65)
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    LogRouter.log(4, LogTag.defaults().name, " login result, auth denied!", null,
                        "WXLoginProcessor.kt", "onLoginInternalResult", 80)
                    notifyError(BaseResp.ErrCode.ERR_AUTH_DENIED, "auth denied!")
                }
                BaseResp.ErrCode.ERR_UNSUPPORT -> {
                    LogRouter.log(3, LogTag.defaults().name, " login result, version not support!", null,
                        "WXLoginProcessor.kt", "onLoginInternalResult", 84)
                    notifyError(BaseResp.ErrCode.ERR_UNSUPPORT, "version not support")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LogRouter.log(4, LogTag.defaults().name, " login result, user cancel!", null,
                        "WXLoginProcessor.kt", "onLoginInternalResult", 76)
                    notifyCancel()
                }
                BaseResp.ErrCode.ERR_OK -> {
                    LogRouter.log(4, LogTag.defaults().name, " login result, sucess!", null,
                        "WXLoginProcessor.kt", "onLoginInternalResult", 68)
                    // 验证回包state
                    if (resp.state != state) {
                        // On a mismatch the response is only logged and the method returns, so no
                        // callback hears success, error or cancel.
                        LogRouter.log(3, LogTag.defaults().name, " login result, state text error! state = ${resp.state}", null,
                            "WXLoginProcessor.kt", "onLoginInternalResult", 70)
                        return
                    }
                    val code = resp.code
                    notifySuccess(OAuth2Param(code, "WX"))
                }
                BaseResp.ErrCode.ERR_BAN -> {
                    notifyError(resp.errCode, "ERR_BAN")
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    LogRouter.log(3, LogTag.defaults().name, "login result, ERR_COMM ", null,
                        "WXLoginProcessor.kt", "onLoginInternalResult", 88)
                    notifyError(resp.errCode, "ERR_COMM")

                }
                else -> {
                    // Any error code not listed above throws from inside the SDK response
                    // callback.
                    throw IllegalArgumentException("unkonwn resp.errCode, plase check resp: $resp")
                }
            }
        }
    }

    /**
     * Builds a string of bits characters, each drawn by SecureRandom from a 62-character alphabet.
     * For 16 this gives 16 characters, and 0 gives an empty string.
     */
    private fun generateState(bits: Int): String {
        // 随机字符串
        val rand = SecureRandom()
        val bit: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val sb: StringBuffer = StringBuffer()

        for (i in 0 until bits) sb.append(bit[rand.nextInt(bit.length)])

        return sb.toString()
    }
}
