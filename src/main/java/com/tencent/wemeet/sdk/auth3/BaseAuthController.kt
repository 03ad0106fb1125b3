/*
 * Runs one login method through a LoginProcessor looked up by method name and turns its AuthParam
 * results into a typed value for one subscriber. attach must come first: it stores the
 * AuthController2 and registers it on the processor. Without it, subscribe does nothing, because
 * runOnActivity goes through that controller. subscribe stores the callback and starts login on
 * the activity with buildArguments. onSuccess narrows each result with parseResult and passes it
 * to that callback, until detach clears the processor callbacks, the controller and the callback.
 */
package com.tencent.wemeet.sdk.auth3

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.LoginProcessorRegistry
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

abstract class BaseAuthController<T>(method: String) : Subscribable<T>, AuthFlow {
    private val processor: LoginProcessor<AuthParam> =
        LoginProcessorRegistry.getProcessor(method)

    private var controller: AuthController2? = null
    private var callback: ((T) -> Unit)? = null

    /**
     * Returns null when the AuthParam is not the subtype this flow expects; onSuccess then logs
     * and drops the result.
     */
    protected abstract fun parseResult(param: AuthParam): T?

    protected fun getProcessor(): LoginProcessor<AuthParam> {
        return processor
    }

    /**
     * String resource for the not-installed toast in checkAppInstalled; 0 unless a subclass
     * overrides it.
     */
    protected open fun getFailureMessageRes(): Int {
        return 0
    }

    protected open fun getNotAvailableMessageRes(): Int {
        return 0
    }

    override fun getCancelTextRes(): Int {
        return R.string.login_cancel
    }

    protected fun runOnActivity(action: (BaseActivity) -> Unit) {
        controller?.runOnActivity(action)
    }

    protected fun setCallback(cb: (T) -> Unit) {
        this.callback = cb
    }

    /**
     * The callback is stored inside the activity action, so with no controller attached it is
     * never kept and login never starts.
     */
    override fun subscribe(cb: (T) -> Unit) {
        runOnActivity { activity ->
            setCallback(cb)
            getProcessor().login(activity, buildArguments(activity))
        }
    }

    override fun attach(controller: AuthController2) {
        this.controller = controller
        this.processor.clearCallbacks()
        this.processor.addCallback(controller)
    }

    override fun checkPreconditions(activity: BaseActivity, receiver: AuthFlowListener): Boolean {
        // Short-circuits, so only the first failing check reports: code 3 from checkAppInstalled,
        // code 7 from checkVersionSupported.
        return checkAppInstalled(activity, receiver) && checkVersionSupported(activity, receiver)
    }

    /**
     * A null param or a failed parseResult is only logged: the callback is not called and no
     * failure code reaches any listener.
     */
    override fun onSuccess(param: AuthParam?) {
        if (param == null) {
            LogRouter.log(1, LogTag.getDefault().getName(), "success param is null", null, "AuthController.kt", "onSuccess", 141)
            return
        }
        val result = parseResult(param)
        if (result == null) {
            LogRouter.log(1, LogTag.getDefault().getName(), "success param type is invalid", null, "AuthController.kt", "onSuccess", 147)
        } else {
            callback?.invoke(result)
        }
    }

    override fun detach() {
        this.processor.clearCallbacks()
        controller = null
        callback = null
    }

    /**
     * Default login arguments are the logo and the app name as title; SsoAuthController replaces
     * them.
     */
    protected open fun buildArguments(ctx: Context): Bundle = Bundle().apply {
        putInt("LOGIN_ARGUMENT_LOGO", R.mipmap.ic_logo)
        putString("LOGIN_ARGUMENT_TITLE", ctx.getString(R.string.wemeet_app_name))
    }

    /**
     * Reports code 3 when the processor says the app is missing; the toast depends on
     * shouldShowErrorDialog, but onFailure is called either way.
     */
    open fun checkAppInstalled(activity: BaseActivity, receiver: AuthFlowListener): Boolean {
        if (processor.isInstalled()) {
            return true
        }
        if (receiver.shouldShowErrorDialog()) {
            activity.showToastResource(getFailureMessageRes())
        }
        receiver.onFailure(3)
        return false
    }

    open fun checkVersionSupported(activity: BaseActivity, receiver: AuthFlowListener): Boolean {
        if (processor.isVersionSupported(activity.applicationContext)) {
            return true
        }
        if (receiver.shouldShowErrorDialog()) {
            activity.showToastResource(getNotAvailableMessageRes())
        }
        receiver.onFailure(7)
        return false
    }
}
