/*
 * Closes an action sheet with its dismiss animation whenever any of its buttons is clicked,
 * ignoring the view, position and item passed in.
 */
package com.tencent.wemeet.module.settings.view

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class ActionSheetDismissListener(
    val actionSheet: ActionSheet
) : ActionSheet2.OnButtonClickListener {
    override fun onClick(v: View?, position: Int, button: ActionSheet2.ActionSheetItem?) {
        actionSheet.dismissAnimated()
    }
}
