package com.tencent.wemeet.sdk.appcommon.mvvm

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel

/**
 * This interface provides a way to bind a stateful view model to its corresponding view.
 */
interface MVVMStatefulView : MVVMView<StatefulViewModel> {
    val viewModelMetadata: ViewModelMetadata

    @Deprecated(
        "Replaced with viewModelMetadata",
        ReplaceWith("viewModelMetadata")
    )
    /**
     * Stateful views are identified by viewModelMetadata; reading viewModelType always throws
     * AssertionError.
     */
    override val viewModelType: Int
        get() {
            throw AssertionError()
        }
}
