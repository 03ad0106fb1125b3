package com.tencent.wemeet.module.settings.view

import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet

/**
 * Closing the sheet needs no follow-up, so a single shared object serves every sheet.
 */
internal object NoOpDismissListener : ActionSheet.OnDismissListener {
    override fun onDismiss() {}
}
