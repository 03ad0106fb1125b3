/*
 * Closes the action sheet with its animation when one of its buttons is tapped;
 * HistoryMeetingInfoView registers it on the whole sheet.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.view.View

import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class DismissActionSheetListener(private val actionSheet: ActionSheet): ActionSheet2.OnButtonClickListener {

    override fun onClick(view: View, index: Int, buttonInfo: ActionSheet2.ActionSheetItem) {
        actionSheet.dismissAnimated()
    }

}
