/*
 * A coroutine scope bound to a StatefulViewModel that cancels its context when the view model is
 * destroyed. It does this by listening for onDestroy once register has added it as a lifecycle
 * listener on the main thread.
 */
package com.tencent.wemeet.sdk.appcommon.coroutines

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ViewModelCoroutineScopeImpl(
    private val viewModel: StatefulViewModel,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope, StatefulViewModel.LifecycleCallback {

    /**
     * A scope made for an already destroyed view model starts cancelled, so the launch in register
     * never runs and no listener is added.
     */
    init {
        if (viewModel.destroyed) {
            coroutineContext.cancel()
        }
    }

    fun register() {
        launch(Dispatchers.Main.immediate) {
            viewModel.addLifecycleListener(this@ViewModelCoroutineScopeImpl)
        }
    }

    override fun onDestroy(vm: StatefulViewModel) {
        coroutineContext.cancel()
        vm.removeLifecycleListener(this)
    }

    override fun onAttached(vm: StatefulViewModel) {
        //no-op
    }

    override fun onDetached(vm: StatefulViewModel) {
        //no-op
    }

}
