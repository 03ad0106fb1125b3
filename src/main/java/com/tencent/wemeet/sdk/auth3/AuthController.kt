/*
 * Drives one login attempt for a screen: a factory builds the controller from a view, or from an
 * activity plus a view model, and the caller registers its error and cancel callbacks. wechatLogin
 * or ssoLogin then creates a flow, attaches this controller to it and keeps it as the current
 * policy. The flow reports back through the listener methods. Success, cancel and error each check
 * that the view model is still attached and the activity still alive before touching the UI, and
 * each ends in release. release clears every reference, and detaching the view model also triggers
 * it.
 */
package com.tencent.wemeet.sdk.auth3

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth.model.SsoParam
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.lang.ref.WeakReference

/**
 * Only the factory methods create instances. One built with nulls is inert: runOnActivity finds no
 * activity and just releases.
 */
class AuthController private constructor(activity: BaseActivity?, model: StatefulViewModel?): AuthController2, LoginBuilder,
    AuthFlowListener, StatefulViewModel.LifecycleCallback {

    /**
     * Weak so a pending login does not keep a finished activity alive; once it is cleared,
     * runOnActivity only releases.
     */
    private var activityRef: WeakReference<BaseActivity>? = null
    /**
     * Its detach triggers release, and its attached flag gates every UI callback below.
     */
    private var viewModel: StatefulViewModel? = null
    private var resultCallback: ((Int) -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null
    /**
     * The current flow, which supplies preconditions, cancel text and success handling.
     */
    private var policy: AuthFlow? = null
    /**
     * Cleared only by reset and read back through shouldShowErrorDialog.
     */
    private var active = true
    init {
        if(activity != null) {
            activityRef = WeakReference(activity)
        }
        if(model != null) {
            viewModel = model
            model.addLifecycleListener(this)
        }
    }
    override fun onAttached(vm: StatefulViewModel) {
    }

    override fun onDetached(vm: StatefulViewModel) {
        release()
    }

    /**
     * The listener is removed before viewModel is nulled, because afterwards there is nothing left
     * to remove it from; a second call finds only nulls and does nothing more.
     */
    private fun release() {
        viewModel?.removeLifecycleListener(this)
        policy?.detach()
        viewModel = null
        policy = null
        activityRef = null
        cancelAction = null
        resultCallback = null
    }
    companion object {
        fun withView(view: MVVMView<*>): LoginBuilder {
            if(!view.isViewModelAttached()) {
                LogRouter.log(1, LogTag.DEFAULT.name, "try to auth when vm is detached", null, "AuthController.kt", "withView", 467)
                // Inert instance: with no activity and no policy, runOnActivity just releases.
                return AuthController(null, null)
            }
            val activity = view.getActivity() as? BaseActivity
            if(activity == null) {
                LogRouter.log(1, LogTag.DEFAULT.name, "try to auth when activity type is invalid", null, "AuthController.kt", "withView", 473)
                return AuthController(null, null)
            }
            return AuthController(
                activity,
                view.getViewModel()
            )
        }

        fun withViewModel(activity: BaseActivity, vm: StatefulViewModel): LoginBuilder {
            if (!vm.attached) {
                LogRouter.log(1, LogTag.DEFAULT.name, "try to auth when vm is not attached", null, "AuthController.kt", "withViewModel", 482)
                return AuthController(null, null)
            }
            return AuthController(activity, vm)
        }
    }

    /**
     * @see LoginBuilder.reset
     */
    override fun reset(): LoginBuilder {
        // Changes only the active flag, so shouldShowErrorDialog returns false from now on while
        // the registered callbacks are kept.
        active = false
        return this
    }

    /**
     * @see LoginBuilder.onError
     */
    override fun onError(cb: (Int) -> Unit): LoginBuilder {
        resultCallback = cb
        return this
    }

    /**
     * @see LoginBuilder.onCancelled
     */
    override fun onCancelled(cb: () -> Unit): LoginBuilder {
        cancelAction = cb
        return this
    }

    override fun wechatLogin(): Subscribable<OAuth2Param> {
        val flow = WxAuthController()
        flow.attach(this)
        // The last login call wins. runOnActivity and the callbacks use whichever policy was set
        // most recently.
        policy = flow
        return flow
    }

    override fun ssoLogin(options: Variant.Map): Subscribable<SsoParam> {
        val flow = SsoAuthController(options)
        flow.attach(this)
        policy = flow
        return flow
    }

    // 回调

    override fun onSuccess(param: AuthParam?) {
        val viewModel = this.viewModel
        if(viewModel != null && viewModel.attached) {
            this.activityRef?.get()?.let { activity ->
                LogRouter.log(6, LogTag.DEFAULT.name, "onAuthSuccess", null, "AuthController.kt", "onAuthSuccess", 368)
                super.onSuccess(param)
                activity.dismissLoading()
                policy?.onSuccess(param)
                // The elvis branch runs only when the activity was collected, since the let block
                // ends in release and returns Unit, which is not null.
                release()
            } ?: release()
        } else {
            release()
        }
    }

    override fun onFailure(failureCode: Int) {
        // Unlike onError, nothing is released here, so the callbacks and the policy stay in place.
        resultCallback?.invoke(failureCode)
    }

    override fun shouldShowErrorDialog(): Boolean {
        return this.active
    }
    /**
     * Runs action only if the activity is alive, a login call has set a policy and that policy's
     * checkPreconditions passes; any failed check releases instead.
     */
    override fun runOnActivity(action: (BaseActivity) -> Unit) {
        val activity = this.activityRef?.get()
        if(activity == null) {
            release()
            return
        }
        val policy = policy
        if(policy == null) {
            LogRouter.log(3, LogTag.DEFAULT.name, "policy should be initialized", null, "AuthController.kt", "checkAndRun", 390)
            release()
            return
        }
        if (policy.checkPreconditions(activity, this)) {
            action(activity)
        } else {
            release()
        }
    }
    override fun onStart() {
        LogRouter.log(6, LogTag.DEFAULT.name, "onAuth", null, "AuthController.kt", "onAuth", 405)
    }

    override fun onCancel() {
        val vm = viewModel
        if(vm != null && vm.attached) {
            this.activityRef?.get()?.let { activity ->
                LogRouter.log(6, LogTag.DEFAULT.name, "onAuthCancel", null, "AuthController.kt", "onAuthCancel", 409)
                activity.dismissLoading()
                // No policy, or a policy that returns 0, means no toast.
                val tips = policy?.getCancelTextRes() ?: 0
                if(tips != 0){
                    activity.showToastResource(tips)
                }
            }
            // Invoked even when the activity was collected, as long as the view model is still
            // attached.
            cancelAction?.invoke()
            release()
        } else {
            release()
        }
    }

    override fun onError(code: Int, detail: String) {
        val viewModel = this.viewModel
        if(viewModel != null && viewModel.attached) {
            this.activityRef?.get()?.let { activity ->
                LogRouter.log(3, LogTag.DEFAULT.name, "onAuthError , code $code , detail $detail", null, "AuthController.kt", "onAuthError", 419)
                // Example: code 5 only logs and dismisses loading, while code 3 also shows the
                // denied toast.
                if(code != 5 && code != 6) {
                    // 错误码 5、6 不弹提示
                    activity.showToastResource(R.string.auth_denied_by_user)
                }
                activity.dismissLoading()
            }
            // Like cancelAction, this runs without a live activity, but only while the view model
            // is attached.
            resultCallback?.invoke(code)
            release()
        } else {
            release()
        }
    }
}
