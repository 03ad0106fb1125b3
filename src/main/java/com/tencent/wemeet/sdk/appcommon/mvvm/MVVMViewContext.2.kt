package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.wmp.R

internal val MVVMView<*>.mvvmContext: MVVMViewContext
    get() = mvvmContextOrNull ?: throw NoViewModelAttachedException(this)

internal val MVVMViewGroup<*>.mvvmContext: MVVMViewGroupContext
    get() = (this as MVVMView<*>).mvvmContextOrNull as MVVMViewGroupContext?
        ?: throw NoViewModelAttachedException(this)

/**
 * The context lives in a view tag, so this is null until CREATED attaches it.
 */
internal val MVVMView<*>.mvvmContextOrNull: MVVMViewContext?
    get() = (this as View).getTag(R.id.tag_view_context) as MVVMViewContext?
