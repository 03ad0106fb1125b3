/*
 * Shows the chat settings screen, giving BaseActivity the layout passed to the constructor, by
 * default the chat settings layout.
 */
package com.tencent.wemeet.module.settings.activity

import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.base.BaseActivity

class ChattingSettingActivity(private val layoutId: Int = R.layout.settings_activity_chat) : BaseActivity() {

    override fun getLayoutId(): Int {
        return layoutId
    }
}
