package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.view.View

import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet

/**
 * Dismisses the sheet with its animation when a button is clicked.
 */
internal class DismissActionSheetListener(private val actionSheet: ActionSheet): ActionSheet.OnButtonClickListener {

    override fun onButtonClick(view: View, index: Int, buttonInfo: ActionSheet.ButtonInfo) {
        actionSheet.dismissAnimated()
    }

}
