/*
 * Bundles the ViewModel, view-tree, context and extension-view lifecycles for one
 * MVVMLifecycleOwner, each built from this object.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel

class MVVMLifecycle(
    val owner: MVVMLifecycleOwner,
    viewModelInitializer: ((View, StatefulViewModel) -> Unit)? = null
) {
    /**
     * ViewModel lifecycle manager.
     */
    internal val viewModelLifecycle = ViewModelLifecycle(viewModelInitializer)

    /**
     * View lifecycle manager.
     */
    internal val viewLifecycle = ViewTreeLifecycle(this, owner.decorView, owner.contentView)
    private val mvvmContextManager = MVVMViewContextManager(this)
    /**
     * Declared after viewModelLifecycle because its constructor registers on that property, and
     * Kotlin initializes properties in declaration order.
     */
    private val extensionViewLifecycle = ExtensionViewLifecycle(this)
}
