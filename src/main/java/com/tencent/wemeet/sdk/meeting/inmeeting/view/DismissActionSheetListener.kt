/*
 * Click listener that ignores which button, position or item was tapped and simply dismisses the
 * wrapped action sheet with its animation.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class DismissActionSheetListener(private val sheet: ActionSheet) : ActionSheet2.OnButtonClickListener {
    override fun onClick(view: View?, position: Int, buttonInfo: ActionSheet2.ActionSheetItem?) {
        sheet.dismissAnimated()
    }
}
