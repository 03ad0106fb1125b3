/*
 * Button listener that closes the given ActionSheet with its dismiss animation on every click,
 * ignoring the view, position and clicked item.
 */
package com.tencent.wemeet.module.settings.view

import android.view.View

import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class DismissClickListener(
    private val actionSheet: ActionSheet
) : ActionSheet2.OnButtonClickListener {

    override fun onClick(view: View, position: Int, buttonInfo: ActionSheet2.ActionSheetItem?) {
        actionSheet.dismissAnimated()
    }
}
