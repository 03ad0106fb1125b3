/*
 * Drives OAuth login through IWWAPI: login sends an auth request that carries a fresh random
 * state, and the response handler posts the outcome to the main thread. There, errMsg and errCode
 * pick error, cancel or success, and success requires the returned state to match the pending one,
 * which is then cleared. isInstalled and isVersionSupported let callers check the app before
 * logging in.
 */
package com.tencent.wemeet.sdk.auth.impl

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.base.WeworkSdk
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWAuthMessage
import java.security.SecureRandom

open class WeWorkLoginProcessor(context: Context) : LoginProcessor<OAuth2Param>() {

    private val tag = WeWorkLoginProcessor::class.java.simpleName
    private var api: IWWAPI
    /**
     * Main-looper handler, so every callback from a response runs on the main thread, whatever
     * thread the SDK answers on.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 企业微信的包名
    private val packageName = "com.tencent.wework"

    // 支持WeWork SDK要求的版本
    private val requiredVersionCode = 12620

    // 支持WeWork SDK的备选版本
    private val altVersionCode = 10036

    // 企业微信第三方登陆未安装返回的errmsg
    private val errMsgNotInstalled = "3rdapp_not_installed"

    // 用户不在第三方接入应用的可见范围内, 返回的errMsg
    private val errMsgUserNotInRange = "user_not_in_3rdapp_range"

    init {
        api = WeworkSdk.api
    }

    private var lastCode = ""

    /**
     * Volatile because login writes it on the caller's thread and the posted Runnable reads it on
     * the main thread; an empty value means no request is waiting for a reply.
     */
    @Volatile
    private var pendingState = ""

    private val random = SecureRandom()

    /**
     * Returns 32 lowercase hex characters from 16 random bytes; %02x formats a Byte as unsigned,
     * so -1 gives "ff" and 10 gives "0a".
     */
    private fun newState(): String {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        return bytes.joinToString("") { String.format("%02x", it) }
    }

    override fun login(activity: Activity, bundle: Bundle?): Int {
        LogRouter.log(6, LogTag.DEFAULT.name, "AUTH_WEWORK_SCHEMA = ${AuthConfig.schema} , id = ${AuthConfig.appId}", null, "WWLoginProcessor.kt", "login", 43)

        val req = WWAuthMessage.Req()
        req.sch = AuthConfig.schema
        req.appId = AuthConfig.appId
        val state = newState()
        // Stored before sendMessage so an early reply already sees it; a second login replaces it,
        // so only the newest request's reply can succeed.
        pendingState = state
        req.state = state

        notifyStart()
        val ret = api.sendMessage(req, object : IWWAPIEventHandler {
            override fun handleResp(resp: BaseMessage) {
                handleLoginResult(resp)
            }
        })

        LogRouter.log(7, LogTag.DEFAULT.name, "login ret = $ret", null, "WWLoginProcessor.kt", "login", 50)

        // 0 only means the request was sent; the outcome comes later through the callbacks.
        return if (ret) 0 else -1
    }

    override fun isInstalled(): Boolean = api.isWWAppInstalled()
    /**
     * A missing package yields version 0, so this returns false.
     */
    override fun isVersionSupported(context: Context): Boolean =
        getVersionCode(context) >= requiredVersionCode

    private fun handleLoginResult(resp: BaseMessage) {
        LogRouter.log(7, LogTag.DEFAULT.name, "doLoginCompleted $resp", null, "WWLoginProcessor.kt", "doLoginCompleted", 187)

        // Any other message type is dropped without notifying the callbacks.
        if (resp is WWAuthMessage.Resp) {
            LogRouter.log(7, LogTag.DEFAULT.name, "doLoginCompleted resp.code = ${resp.code}, resp.state = ${resp.state}, resp.errCode = ${resp.errCode} ", null, "WWLoginProcessor.kt", "doLoginCompleted", 189)
            handler.post(Runnable {
                // The errMsg checks come first, so a not-installed or out-of-range reply maps to 5
                // or 6 whatever its errCode; after that, errCode 1 means cancel, and 2 or any
                // unknown value means error 1.
                if (resp.errMsg == errMsgNotInstalled) {
                    notifyError(5, resp.errMsg)
                } else if (resp.errMsg == errMsgUserNotInRange) {
                    notifyError(6, resp.errMsg)
                } else if (resp.errCode == 1) {
                    notifyCancel()
                } else if (resp.errCode == 2) {
                    notifyError(1, "")
                } else if (resp.errCode == 0) {
                    val expectedState = pendingState
                    // Rejects the reply when no request is pending or the state differs, for
                    // example a reply to an earlier login; clearing the state after a match makes
                    // a repeated reply fail.
                    if (expectedState.isEmpty() || resp.state != expectedState) {
                        notifyError(1, "")
                        return@Runnable
                    }
                    pendingState = ""
                    val code = resp.code
                    notifySuccess(OAuth2Param(code, "WW"))
                } else {
                    notifyError(1, "")
                }
            })
        }
    }

    /**
     * 获取当前支持企业微信版本号
     */
    private fun getVersionCode(context: Context): Int {
        var result = 0
        try {
            // Throws when the package is absent; the catch logs the message and leaves result at
            // 0.
            val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            if (info != null) {
                result = info.versionCode
            }
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, e.message, null, "WWLoginProcessor.kt", "getVersioncode", 209)
        }
        return result
    }

}
