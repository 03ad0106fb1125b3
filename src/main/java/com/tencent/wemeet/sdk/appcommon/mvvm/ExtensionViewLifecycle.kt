/*
 * Connects the extension (child) views of each MVVMViewGroup to its view model. At PRE_CREATE it
 * gives the group a global ref and subscribes to the view model's children and update-item
 * streams. At DESTROYED it drops that ref. Incoming Variant data is turned into ExtensionViewItem
 * objects and handed back to the group.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant

class ExtensionViewLifecycle(private val mvvmLifecycle: MVVMLifecycle) :
    ViewModelLifecycleListener {

    init {
        // Constructing this object is enough to register it, so viewModelLifecycle must already be
        // initialized when the constructor runs.
        mvvmLifecycle.viewModelLifecycle.addLifecycleListener(this)
    }

    override fun onViewModelLifecycleEvent(
        event: ViewModelLifecycleEvent,
        view: View,
        viewModel: StatefulViewModel
    ) {
        when (event) {
            is ViewModelLifecycleEvent.PRE_CREATE -> {
                if (view !is MVVMViewGroup<*>) {
                    return
                }
                GlobalViewRefTable.addRef(view)

                // Every MVVMViewGroup may have extension views.
                bindExtensionViewProperties(view, viewModel)
            }

            is ViewModelLifecycleEvent.DESTROYED -> {
                if (view !is MVVMViewGroup<*>) {
                    return
                }

                GlobalViewRefTable.removeRef(view)
            }

            else -> {
                // nothing to do
            }
        }
    }

    // MVVMViewGroup will override these functions to handle view plugin change.
    private fun bindExtensionViewProperties(view: MVVMViewGroup<*>, viewModel: StatefulViewModel) {
        viewModel.bindChildrenView { newValue, _ -> onChildrenViewChanged(view, newValue) }
        viewModel.bindUpdateItemView { newValue, _ -> onChildViewUpdated(view, newValue) }
    }

    private fun onChildViewUpdated(parent: MVVMViewGroup<*>, newValue: Variant.Map) {
        parent.onChildViewUpdate(
            ExtensionViewItem.from(
                parent.mvvmContext.childrenRefTable,
                newValue
            )
        )
    }

    private fun onChildrenViewChanged(parent: MVVMViewGroup<*>, newValue: Variant.List) {
        parent.onChildrenViewChanged(ExtensionViewItem.from(parent, newValue))
        // Weakening happens only after ExtensionViewItem.from has resolved every view from the
        // table and the group has received the items.
        parent.mvvmContext.weakenChildrenRefTable()
    }
}
