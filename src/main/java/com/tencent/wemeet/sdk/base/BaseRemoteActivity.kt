/*
 * Activity base that obtains its RemoteViewModel from the app-common service and ties that view
 * model to the activity lifecycle. onPostInit checks that the main process is alive and binds the
 * service. Then, on a main-thread coroutine, it fetches the view-model client and asks
 * RemoteViewModel.create for an instance of viewModelType. The callback stores the result, calls
 * onViewModelReady and resumes it. onResume resumes it again later, and onDestroy destroys it with
 * the navigator context id from the intent extras and cancels the coroutine scope.
 */
package com.tencent.wemeet.sdk.base

import android.os.Bundle
import com.tencent.wemeet.sdk.activity.IntentCheckingActivity
import com.tencent.wemeet.sdk.appcommon.MainImmediateScope
import com.tencent.wemeet.sdk.appcommon.modularization.NavigatorContexts
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.util.ProcessUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Base activity that creates its [RemoteViewModel] through [AppCommonClient].
 */
abstract class BaseRemoteActivity(private val dependsOnAppCommon: Boolean = false) : IntentCheckingActivity(),
    CoroutineScope {

    /**
     * Scope behind this CoroutineScope implementation; onDestroy cancels it, which also cancels a
     * view-model fetch that is still suspended.
     */
    private val scope = MainImmediateScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    override val enableMVVMLifecycle: Boolean
        get() = false

    /**
     * Type of the view model created once the activity is set up.
     */
    abstract val viewModelType: Int

    protected lateinit var viewModel: RemoteViewModel

    /**
     * Ties the base class's extras-reset behaviour to the constructor flag, which defaults to
     * false.
     */
    override fun isExtrasResetEnabled(): Boolean {
        return dependsOnAppCommon
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        LogRouter.log(6, LogTag.defaults().name, "onCreate", null, "BaseRemoteActivity.kt", "onCreateSafely", 30)
        // Without a live main process the activity finishes instead of binding; no view model is
        // created, so onResume and onDestroy skip it.
        if (!ProcessUtils.isMainProcessAlive(this)) {
            LogRouter.log(
                6,
                LogTag.defaults().name,
                "main process died,finish self",
                null,
                "BaseRemoteActivity.kt",
                "onCreateSafely",
                32
            )
            finish()
        } else {

            AppCommonClient.bindService()

            launch {
                // Suspends until the client is available; a null client kills this whole process
                // rather than leaving the activity without a view model.
                val vm = AppCommonClient.getViewModelClient()
                if (vm == null) {
                    LogRouter.log(
                        3,
                        LogTag.defaults().name,
                        "getViewModelService fail",
                        null,
                        "BaseRemoteActivity.kt",
                        "invokeSuspend",
                        39
                    )
                    ProcessUtil.killCurrentProcess()
                    return@launch
                }
                LogRouter.log(
                    6,
                    LogTag.defaults().name,
                    "start create viewModelType:$viewModelType",
                    null,
                    "BaseRemoteActivity.kt",
                    "invokeSuspend",
                    44
                )
                // Weak reference, so the creation callback does not keep a finished activity
                // alive; once the activity is collected, the callback does nothing.
                val activityRef = WeakReference(this@BaseRemoteActivity)
                RemoteViewModel.create(
                    vm,
                    viewModelType
                ) {
                    if (it == null) {
                        LogRouter.log(
                            3,
                            LogTag.defaults().name,
                            "should wait StartUpActivity launch over",
                            null,
                            "BaseRemoteActivity.kt",
                            "invoke",
                            48
                        )
                        activityRef.get()?.finish()
                    } else {
                        activityRef.get()?.apply {
                            // A view model that arrives after the activity was destroyed is
                            // destroyed at once instead of stored, because onDestroy has already
                            // run and would not release it.
                            if (isDestroyed) {
                                it.destroy(NavigatorContexts.getNavigatorContextIdFromBundle(intent.extras))
                                return@apply
                            }
                            viewModel = it
                            onViewModelReady(it)
                            // Resumes here because onResume may have run before the view model
                            // existed and skipped it.
                            resumeViewModel()
                        }
                    }

                }
            }


        }
    }

    protected open fun onViewModelReady(viewModel: RemoteViewModel) {
        // on viewModel inited
    }

    private fun resumeViewModel() {
        if (this::viewModel.isInitialized) {
            viewModel.resume()
        }
    }

    /**
     * Whether [viewModel] has been set.
     */
    protected fun isViewModelInitialized(): Boolean {
        if (this::viewModel.isInitialized) {
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        if (this::viewModel.isInitialized) {
            viewModel.resume()
        }
    }

    fun printLog(content: String) {
        LogRouter.log(6, LogTag.defaults().name, content, null, "BaseRemoteActivity.kt", "printLog", 93)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (this::viewModel.isInitialized) {
            viewModel.destroy(NavigatorContexts.getNavigatorContextIdFromBundle(intent.extras))
        }
        cancel()
    }

    companion object {
    }

}
