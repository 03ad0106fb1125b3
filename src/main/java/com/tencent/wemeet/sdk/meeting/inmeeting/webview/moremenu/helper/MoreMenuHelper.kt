package com.tencent.wemeet.sdk.meeting.inmeeting.webview.moremenu.helper

import android.app.Activity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController

/**
 * The "more" menu of a web page: an action sheet of the menu items the view model listed. A tap
 * reports the item's menu_id to the view model (action 14, as the page's back and forward do),
 * which carries out the item.
 */
class MoreMenuHelper(private val activity: Activity, private val viewModel: RemoteViewModel) {

    private var groups: List<List<ActionSheet2.ActionItem>> = emptyList()

    fun setMenuGroups(vararg groups: List<ActionSheet2.ActionItem>) {
        this.groups = groups.toList()
    }

    fun show() {
        val sheet = ActionSheetController.obtainSheet(activity) ?: return
        groups.forEach { group ->
            group.forEach { item ->
                // Disabled items show gray and do nothing (type 6).
                val type = if (item.enabled) 0 else 6
                val listener = ActionSheet2.OnButtonClickListener { _, _, _ ->
                    if (item.enabled) {
                        viewModel.handle(14, mapOf("menu_id" to item.id))
                    }
                }
                if (item.iconRes != 0) {
                    sheet.addButtonWithIcon(item.title, item.iconRes, type, item.id, listener)
                } else {
                    sheet.addButton(item.title, 0, type, item.id, listener)
                }
            }
        }
        sheet.setOnButtonClickListener(ActionSheet2.OnButtonClickListener { _, _, _ -> sheet.dismissAnimated() })
        sheet.addCancelButton(R.string.cancel)
        sheet.showAnimated()
    }
}
