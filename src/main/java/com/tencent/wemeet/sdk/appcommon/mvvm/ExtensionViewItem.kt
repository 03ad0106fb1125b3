/*
 * Pairs a child view with the properties map that drives it: the map's "view" integer is looked up
 * in a ref table to get the View, and the same map is wrapped as ExtensionViewProperties. The list
 * form resolves every element through the parent's children ref table. applyPropertiesToView later
 * pushes the visibility onto the view.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.reference.IndirectRefTable
import com.tencent.wemeet.sdk.appcommon.reference.getOrThrow
import com.tencent.wemeet.sdk.view.setVisible

class ExtensionViewItem(val view: View, val properties: ExtensionViewProperties) {
    companion object {

        /**
         * Parse child views from [Variant.List] and bind their properties as [ExtensionViewProperties].
         */
        fun from(parent: MVVMViewGroup<*>, list: Variant.List): List<ExtensionViewItem> {
            // The table comes from the parent's MVVM context, so the parent must already have one
            // attached.
            val childrenRefTable = parent.mvvmContext.childrenRefTable
            return list.map { childView -> from(childrenRefTable, childView) }
        }

        internal fun from(
            refTable: IndirectRefTable<View>, properties: Variant.Map
        ): ExtensionViewItem {
            return ExtensionViewItem(
                refTable.getOrThrow(properties.getInteger("view")),
                ExtensionViewProperties(properties)
            )
        }
    }

    /**
     * Apply child [properties] to child [view].
     */
    fun applyPropertiesToView() {
        view.setVisible(properties.visible)
    }

    override fun toString(): String {
        return "ExtensionViewItem(view=$view, properties=$properties)"
    }
}
