/*
 * Manages cookies in the store from CookieManager.getInstance() and exchanges them with a remote
 * service client from AppCommonClient through blocking calls. Local writes split a cookie string
 * on semicolons and store each piece with Path=/. syncCookie sends the current cookie for a URL to
 * the remote side and writes back any non-blank string it returns. Each remote-facing method kills
 * the current process when no service client is available. Clearing reports its result through a
 * wrapping callback that also logs it.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.runBlocking

object CookieUtil {
    val instance: CookieUtil get() = this

    /**
     * Forwards the removal result to the caller's optional callback first, then logs it. With a
     * null callback, only the log happens.
     */
    private class RemoveAllCookiesCallback(private val callback: ValueCallback<Boolean>?) :
        ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
            onCookiesRemoved(value)
        }

        fun onCookiesRemoved(result: Boolean?) {
            callback?.onReceiveValue(result)
            LogRouter.log(
                6,
                LogTag.Default.name,
                "[cookie] remove all cookie result: $result",
                null,
                "CookieUtil.kt",
                "onReceiveValue",
                33
            )
        }
    }

    fun clearAllCookie(callback: ValueCallback<Boolean>?) {
        // In the main process (process name equals package name) this only logs a warning; the
        // clearing still runs.
        if (ProcessUtils.getCurrentProcessName(AppGlobals.application) == AppGlobals.application.packageName) {
            LogRouter.log(
                1,
                LogTag.Default.name,
                "[cookie] do not call it in main process normal, but not return.",
                null,
                "CookieUtil.kt",
                "clearAllCookie",
                27
            )
        }
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // The outcome reaches the caller only through the callback, since this method returns
        // nothing.
        cookieManager.removeAllCookies(RemoveAllCookiesCallback(callback))
        cookieManager.flush()
    }

    fun setCookie(url: String, cookie: String, flush: Boolean = false) {
        // An empty string writes nothing and also skips the flush and the log.
        if (cookie.isEmpty()) return
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Example: "a=1; b=2" becomes "a=1;Path=/" and " b=2;Path=/", each set separately. Pieces
        // are not trimmed, so the leading space stays.
        cookie.split(";").forEach {
            val localCookie = "$it;Path=/"
            cookieManager
                .setCookie(url, localCookie)
        }
        // Flushing is opt-in, so by default the writes are not flushed here.
        if (flush) {
            cookieManager.flush()
        }
        // Only the length is logged so that session values stay out of the log
        LogRouter.log(
            7,
            LogTag.Default.name,
            "cookie length:${cookieManager.getCookie(url)?.length ?: 0}",
            null,
            "CookieUtil.kt",
            "setCookie",
            50
        )
    }

    fun syncCookie(url: String, flush: Boolean = false) {
        // runBlocking holds the calling thread until the remote call returns.
        runBlocking {
            val host = AppCommonClient.getServiceClient(10)
            // A URL with no cookie is sent as an empty string.
            val cookie: String = CookieManager.getInstance().getCookie(url) ?: ""
            if (host != null) {
                val ret = host.callSync(
                    1, mapOf(
                        "url" to url, "cookie" to cookie, "param_type" to 0
                    )
                ) as? String
                // A null or non-String reply is ignored. Only a non-blank string is written back,
                // and setCookie then splits it on semicolons.
                ret?.isBlank()?.let {
                    if (!it) setCookie(url, ret, flush)
                }
            } else {
                LogRouter.log(
                    3,
                    LogTag.Default.name,
                    "remote broken, no cookie",
                    null,
                    "CookieUtil.kt",
                    "invokeSuspend",
                    69
                )
                // With no service client the process is killed instead of continuing without
                // cookies.
                ProcessUtil.killCurrentProcess()
            }
        }
    }

    fun hasRemoteCookie(): Boolean = runBlocking {
        AppCommonClient.getServiceClient(10)
            ?.let {
                val host = it
                val ret = host.callSync(
                    9, null
                ) as? Boolean
                // A reply that is not a Boolean counts as false.
                ret ?: false
            } ?: run {
            LogRouter.log(
                3,
                LogTag.Default.name,
                "remote broken, no cookie",
                null,
                "CookieUtil.kt",
                "invokeSuspend",
                81
            )
            ProcessUtil.killCurrentProcess()
            // Reached only if killCurrentProcess returns, so the method still has a Boolean
            // result.
            false
        }
    }

    fun clearRemoteCookies() {
        runBlocking {
            val host = AppCommonClient.getServiceClient(10)
            if (host != null) {
                // The reply is discarded; the caller gets no confirmation that clearing succeeded.
                host.callSync(
                    10, null
                )
            } else {
                LogRouter.log(
                    3,
                    LogTag.Default.name,
                    "remote broken, no cookie",
                    null,
                    "CookieUtil.kt",
                    "invokeSuspend",
                    94
                )
                ProcessUtil.killCurrentProcess()
            }
        }
    }
}
