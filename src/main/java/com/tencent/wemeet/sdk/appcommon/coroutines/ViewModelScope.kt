package com.tencent.wemeet.sdk.appcommon.coroutines

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 获取绑定 View 的 ViewModel Scope
 *
 * 在 ViewModel 中，可在对应 View（也包含 Activity）的生命周期内
 * 启动 coroutines
 *
 */
val MVVMView<*>.viewModelScope: CoroutineScope
    get() = getViewModel().coroutineScope

/**
 * 获取当前 StatefulViewModel 的 CoroutineScope
 *
 * StatefulViewModel 内，当 ViewModel 绑定的 View 销毁时，对应的 Coroutines 被取消
 *
 */
val StatefulViewModel.coroutineScope: CoroutineScope
    get() {
        // Threads may race to create the scope. Only the compareAndSet winner is kept, and losers
        // loop and return the stored one.
        while (true) {
            val coroutineScope = internalScopeRef.get() as ViewModelCoroutineScopeImpl?
            if (coroutineScope != null) {
                // 已经取出值了
                return coroutineScope
            } else {
                // SupervisorJob keeps one failed child from cancelling its siblings.
                // Main.immediate skips re-dispatch when the caller is already on the main thread.
                val newCoroutineScope = ViewModelCoroutineScopeImpl(
                    this,
                    SupervisorJob() + Dispatchers.Main.immediate
                )
                // Register only after winning, so discarded scopes never attach listeners.
                if (internalScopeRef.compareAndSet(null, newCoroutineScope)) {
                    // 第一个获取到 scope, 后续其他 scope 都不用了
                    newCoroutineScope.register()
                    return newCoroutineScope
                }
            }
        }
    }
