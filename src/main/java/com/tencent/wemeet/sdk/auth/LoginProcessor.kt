/*
 * Base for each login method: subclasses start a login, then report its outcome through the
 * protected notify helpers, which pass it to every registered AuthCallback. Callbacks persist
 * across logins until they are removed or cleared.
 */
package com.tencent.wemeet.sdk.auth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.model.AuthParam
import java.util.concurrent.CopyOnWriteArraySet

abstract class LoginProcessor<AuthParamsType : AuthParam> {
    companion object {}

    /**
     * Copy-on-write set: the notify loops iterate a snapshot, so a callback may add or remove
     * callbacks during a notification without error, and adding the same callback twice keeps one
     * entry.
     */
    private var callbacks = CopyOnWriteArraySet<AuthCallback<AuthParamsType>>()

    fun addCallback(callback: AuthCallback<AuthParamsType>) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: AuthCallback<AuthParamsType>): Boolean {
        return callbacks.remove(callback)
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    protected fun notifyStart() {
        callbacks.forEach {
            it.onStart()
        }
    }

    protected fun notifySuccess(param: AuthParamsType) {
        callbacks.forEach {
            it.onSuccess(param)
        }
    }

    protected fun notifyCancel() {
        callbacks.forEach {
            it.onCancel()
        }
    }

    protected fun notifyError(code: Int, msg: String) {
        callbacks.forEach {
            it.onError(code, msg)
        }
    }

    /**
     * Bundle-only login; the base version throws, and of the subclasses here only
     * ToidLoginProcessor overrides it.
     */
    @Throws(UnsupportedOperationException::class)
    open fun login(bundle: Bundle?) : Int {
        throw UnsupportedOperationException()
    }

    /**
     * The subclasses here return 0 when the attempt was started or finished and -1 on an immediate
     * failure.
     */
    abstract fun login(activity: Activity, bundle: Bundle?) : Int

    abstract fun isInstalled(): Boolean

    abstract fun isVersionSupported(context: Context): Boolean
}
