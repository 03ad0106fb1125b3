/*
 * Handles a click on one action-sheet option. It wraps the option's id in a Variant map and, only
 * for mode 90167, sends that map to the owning view's view model as action 2.
 */
package com.tencent.wemeet.module.settings.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class ActionSheetItemListener(
    val id: Int,
    val actionSheet: ActionSheet,
    val view: UserListSettingRecyclerView,
    val list: Variant.List,
    val mode: Int?
) : ActionSheet2.OnButtonClickListener {
    override fun onClick(v: View?, position: Int, button: ActionSheet2.ActionSheetItem?) {
        Variant.newMap().apply {
            set("id", id)
            // A null mode, or any other mode, builds the map but sends nothing.
            when (mode) {
                90167 -> view.getViewModel().handle(2, this)
                else -> {}
            }
        }
    }
}
