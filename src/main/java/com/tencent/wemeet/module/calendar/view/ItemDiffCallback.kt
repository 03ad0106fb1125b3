/*
 * Tells the list adapter's diff when two Variant rows match: any two rows of the same type count
 * as the same item, and their contents match when the rows are equal.
 */
package com.tencent.wemeet.module.calendar.view

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter

internal class ItemDiffCallback : BindableAdapter.DiffCallback<Variant> {
    override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
        return oldItem.type() == newItem.type()
    }

    override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
        return oldItem == newItem
    }
}
