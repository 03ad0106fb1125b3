/*
 * Gives a ViewGroup-based MVVM view default handling of extension child items. Updating one item
 * re-applies its properties in place, while a list change rebuilds every child.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.ViewGroup

interface MVVMViewGroup<V> : MVVMStatefulView where V : ViewGroup, V : MVVMViewGroup<V> {

    companion object {
        const val contributesId = "contributes_id"

        const val extensionId = "extension_id"
    }

    public fun onChildViewUpdate(childItem: ExtensionViewItem) {
        childItem.applyPropertiesToView()
    }

    fun onChildrenViewChanged(childrenItems: List<ExtensionViewItem>) {
        val vg = asViewGroup
        // Clearing first keeps children in list order. An empty list leaves the group empty.
        vg.removeAllViews()
        childrenItems.forEach { item ->
            item.applyPropertiesToView()
            vg.addView(item.view)
        }
    }
}
