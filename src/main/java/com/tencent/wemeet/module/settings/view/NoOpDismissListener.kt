/*
 * Dismiss listener for action sheets whose callback does nothing on close.
 */
package com.tencent.wemeet.module.settings.view

import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal object NoOpDismissListener : ActionSheet2.OnDialogDismissListener {
    override fun onDismiss() {}
}
