/*
 * Pop dialog showing the bind-accounts layout that, on dismiss, runs the base dismiss handling
 * first and then the caller's dismissListener.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.content.Context
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.widget.BasePopDialog

class BindAccountDialog(
    context: Context,
    private val dismissListener: () -> Unit
) : BasePopDialog(context) {

    override fun getContentLayout(): Int {
        return R.layout.activity_calendar_select_bind_accounts
    }

    override fun doOnDismiss() {
        super.doOnDismiss()
        dismissListener.invoke()
    }
}
