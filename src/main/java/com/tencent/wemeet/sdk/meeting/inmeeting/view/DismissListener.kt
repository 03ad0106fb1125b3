/*
 * Action sheet button listener that dismisses the given sheet with its animation whichever button
 * is clicked, ignoring the view, index and item.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class DismissListener(private val sheet: ActionSheet) : ActionSheet2.OnButtonClickListener {
    override fun onClick(view: View, index: Int, info: ActionSheet2.ActionSheetItem) {
        sheet.dismissAnimated()
    }
}
