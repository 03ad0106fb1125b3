/*
 * Shows a pop-up built from the calendar WeChat login layout. It closes through the tips view's
 * action callback or through cancel, and cancel does nothing if a dismissal is already under way.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.widget.BasePopDialog

class CalendarWeChatLoginTipDialog(context: Context) : BasePopDialog(context) {
    companion object {
        const val KEY_START_TIME_MS = "start"
    }

    override fun getContentLayout(): Int {
        return R.layout.calendar_wechat_login_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout has no wechatLoginTips view, the safe call sets no listener, and the tips
        // view then gives no way to close the dialog.
        findViewById<WechatLoginTipsView>(R.id.wechatLoginTips)?.setListener(object : WechatLoginTipsView.TipsActionListener{
            override fun onAction() {
                dismiss()
            }
        })
    }

    private fun performCancel(){
        if (isDismissing){
            return
        }
        dismiss()
    }

    override fun cancel() {
        performCancel()
    }
}
