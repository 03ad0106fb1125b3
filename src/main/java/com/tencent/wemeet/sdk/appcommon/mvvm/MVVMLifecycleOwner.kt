/*
 * Supplies what MVVMLifecycle needs from a page: its root views, navigator context and inflater,
 * and whether re-attaching is allowed (false by default).
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.ViewGroup
import com.tencent.wemeet.sdk.appcommon.Variant

interface MVVMLifecycleOwner {
    val decorView: ViewGroup
    val contentView: ViewGroup
    val mvvmLifecycle: MVVMLifecycle

    val navigatorContext: Variant
    val observableLayoutInflater: ObservableLayoutInflater

    val allowReAttach: Boolean
        get() = false
}
