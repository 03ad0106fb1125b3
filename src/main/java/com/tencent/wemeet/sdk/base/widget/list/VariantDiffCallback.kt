/*
 * Pairs Variant items only when type() returns the same instance and the values are equal;
 * contents match on equality alone.
 */
package com.tencent.wemeet.sdk.base.widget.list

import com.tencent.wemeet.sdk.appcommon.Variant

class VariantDiffCallback : BindableAdapter.DiffCallback<Variant> {
    override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean =
        oldItem.type() === newItem.type() && oldItem == newItem

    override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean =
        oldItem == newItem
}
