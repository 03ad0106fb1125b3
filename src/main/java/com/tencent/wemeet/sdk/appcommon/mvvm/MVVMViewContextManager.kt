/*
 * Ties a view's MVVMViewContext to its view model's lifecycle. It attaches the context, with this
 * manager's MVVMLifecycle, when a view model is CREATED. It detaches the context when the view
 * model is DESTROYED. All other events are ignored.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel

internal class MVVMViewContextManager(
    private val mvvmLifecycle: MVVMLifecycle,
) : ViewModelLifecycleListener {

    init {
        // Registering in init means events are received from construction onward. A CREATED event
        // fired earlier would leave the view without a context.
        mvvmLifecycle.viewModelLifecycle.addLifecycleListener(this)
    }

    override fun onViewModelLifecycleEvent(
        event: ViewModelLifecycleEvent,
        view: View,
        viewModel: StatefulViewModel,
    ) {
        when (event) {
            is ViewModelLifecycleEvent.PRE_CREATE -> {}
            is ViewModelLifecycleEvent.CREATED -> {
                MVVMViewContext.attach(view, mvvmLifecycle)
            }
            is ViewModelLifecycleEvent.ATTACHED -> {
            }
            is ViewModelLifecycleEvent.DETACHED -> {
            }
            is ViewModelLifecycleEvent.DESTROYED -> {
                MVVMViewContext.detach(view)
            }
        }
    }
}
