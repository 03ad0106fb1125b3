package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet

/**
 * Dismisses the sheet on any button click, whatever index was tapped.
 */
internal class DismissListener(private val sheet: ActionSheet) : ActionSheet.OnButtonClickListener {
    override fun onButtonClick(view: View, index: Int, info: ActionSheet.ButtonInfo) {
        sheet.dismissAnimated()
    }
}
