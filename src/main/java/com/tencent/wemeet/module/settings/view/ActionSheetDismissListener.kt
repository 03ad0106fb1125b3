package com.tencent.wemeet.module.settings.view

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet

/**
 * Closes its sheet with animation when any button is tapped.
 */
internal class ActionSheetDismissListener(
    val actionSheet: ActionSheet
) : ActionSheet.OnButtonClickListener {
    override fun onClick(v: View?, position: Int, button: ActionSheet.ButtonInfo?) {
        actionSheet.dismissAnimated()
    }
}
