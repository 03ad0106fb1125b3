package com.tencent.wemeet.module.calendar.view

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

private class ActionSheetDismissHandlerC(private val actionSheet: ActionSheet2) : ActionSheet2.OnButtonClickListener {
    /**
     * Every button just closes the sheet with animation. Nothing reaches the view model.
     */
    override fun onClick(view: View?, itemId: Int, menuItem: ActionSheet2.ActionSheetItem?) {
        actionSheet.dismissAnimated()
    }
}
