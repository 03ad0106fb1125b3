/*
 * A variant of MVVMViewGroup that clears children through removeAllViewWithoutTemplate rather than
 * removeAllViews. It adds each child using the layout params of childViewLayoutTemplate.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.ViewGroup
import com.tencent.wemeet.sdk.appcommon.modularization.LayoutTemplateStub

interface MVVMViewGroupWithTemplateView<V> : MVVMViewGroup<V> where V : ViewGroup, V : MVVMViewGroupWithTemplateView<V> {
    val childViewLayoutTemplate: LayoutTemplateStub

    override fun onChildrenViewChanged(childrenItems: List<ExtensionViewItem>) {
        val vg = asViewGroup
        removeAllViewWithoutTemplate()
        childrenItems.forEach { item ->
            item.applyPropertiesToView()
            // Every child shares the same template layout params.
            vg.addView(item.view, childViewLayoutTemplate.layoutParams)
        }
    }
}
