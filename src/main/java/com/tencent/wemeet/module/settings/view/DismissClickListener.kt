package com.tencent.wemeet.module.settings.view

import android.view.View

import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet

/**
 * Closes the sheet with its animation whenever a button is clicked.
 */
internal class DismissClickListener(
    private val actionSheet: ActionSheet
) : ActionSheet.OnButtonClickListener {

    override fun onItemClick(view: View, position: Int, buttonInfo: ActionSheet.ButtonInfo?) {
        actionSheet.dismissAnimated()
    }
}
