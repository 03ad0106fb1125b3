/*
 * Diff rules for colour entries: any two entries of the same type count as the same item, and
 * their contents match only when the entries are equal.
 */
package com.tencent.wemeet.module.calendar.view

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter

class ColorItemDiffCallback : BindableAdapter.DiffCallback<Variant> {
    override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
        return oldItem.type() == newItem.type()
    }

    override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
        return oldItem == newItem
    }
}
