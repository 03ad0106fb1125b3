/*
 * Shows a settings web page whose header hides refresh and turns the close button into a back
 * button; the safe calls make the change a no-op when the container or header view is absent.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.webview.WebViewNavBar

/**
 * @Description: 消息设置 Activity
 */
class MessageSettingActivity : GestureUIWebViewActivity() {

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        // 刷新按钮隐藏，关闭按钮图标及文字修改
        webContainer?.findViewById<WebViewNavBar>(R.id.webHeaderView)?.apply {
            setRefreshBtnVisible(false)
            setCloseBtnImage(R.drawable.back_normal, R.string.abt_common_back)
        }
    }

}
