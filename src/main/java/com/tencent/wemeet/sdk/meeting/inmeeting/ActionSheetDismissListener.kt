package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet

/**
 * Dismisses the sheet it was built with, whichever button was pressed.
 */
internal class ActionSheetDismissListener(private val actionSheet: ActionSheet) : ActionSheet.OnButtonClickListener {

    override fun onButtonClick(
        actionSheet: View?,
        index: Int,
        buttonInfo: ActionSheet.ButtonInfo?
    ) {
        // Uses the stored sheet; the view passed in is not used.
        this.actionSheet.dismissAnimated()
    }
}
