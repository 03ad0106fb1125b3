/*
 * Tells the list adapter how to diff setting rows. Two rows are the same item when their ids
 * match. They count as unchanged only when every constructor field is equal, including the checked
 * state and the view id.
 */
package com.tencent.wemeet.module.settings.view

import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter

internal class SettingItemDiffCallback :
    BindableAdapter.DiffCallback<UserListSettingRecyclerView.SettingItem> {
    override fun areItemsTheSame(oldItem: UserListSettingRecyclerView.SettingItem, newItem: UserListSettingRecyclerView.SettingItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: UserListSettingRecyclerView.SettingItem, newItem: UserListSettingRecyclerView.SettingItem): Boolean {
        return oldItem == newItem
    }
}
