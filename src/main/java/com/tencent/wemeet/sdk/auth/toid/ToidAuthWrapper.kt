/*
 * Adapts a delegate LoginProcessor into the Toid login flow. At construction it subscribes to the
 * delegate's auth results and to ToidPlugin status. Each login call first registers it for
 * ToidPlugin auth results and then forwards to the delegate, and a successful delegate result is
 * stored and passed to ToidPlugin.login.
 */
package com.tencent.wemeet.sdk.auth.toid

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.AuthCallback
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.model.AuthParam

open class ToidAuthWrapper<T: AuthParam>(
    private val delegate: LoginProcessor<T>?
): LoginProcessor<AuthParam>(), AuthCallback<T>, ToidAutoAuthCallback, ToidStatusCallback {
    private var authParams: AuthParam? = null

    init {
        delegate?.addCallback(this)
        ToidPlugin.addStatusCallback(this)
    }

    /**
     * With no delegate, login is reported as unavailable instead of throwing.
     */
    override fun isInstalled() = delegate?.isInstalled() ?: false

    override fun isVersionSupported(context: Context) = delegate?.isVersionSupported(context) ?: false

    override fun login(params: Bundle?): Int {
        ToidPlugin.addAuthCallback(this)
        // Throws NullPointerException when constructed without a delegate.
        return delegate!!.login(params)
    }

    override fun login(activity: Activity, params: Bundle?): Int {
        ToidPlugin.addAuthCallback(this)
        return delegate!!.login(activity, params)
    }

    override fun onSuccess(authParams: T?) {
        // A success without params is reported as error -1, and ToidPlugin is not called.
        if (authParams == null) {
            notifyError(-1, "toid: missing auth params")
            return
        }

        notifyStart()

        this.authParams = authParams
        ToidPlugin.login(authParams)
    }

    override fun onError(retCode: Int, detail: String) {
        notifyError(retCode, detail)
    }

    override fun onCancel() {
        notifyCancel()
    }

    override fun onStart() {
    }

    companion object {
    }
}
