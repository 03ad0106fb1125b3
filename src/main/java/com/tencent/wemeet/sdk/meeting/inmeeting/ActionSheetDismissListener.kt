/*
 * Dismisses the action sheet it was built with, using its animation, on any click it receives; the
 * clicked view, index and item are ignored.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class ActionSheetDismissListener(private val actionSheet: ActionSheet) : ActionSheet2.OnButtonClickListener {

    override fun onClick(
        actionSheet: View?,
        index: Int,
        buttonInfo: ActionSheet2.ActionSheetItem?
    ) {
        this.actionSheet.dismissAnimated()
    }
}
