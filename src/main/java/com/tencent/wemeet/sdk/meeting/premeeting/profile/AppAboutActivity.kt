/*
 * Shows the about screen from its layout and, after the base view setup, binds the header view's
 * default action to this activity.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

class AppAboutActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_abouts
    }

    override fun initView() {
        super.initView()
        findViewById<HeaderView>(R.id.aboutHeaderView).setDefaultAction(this)
    }

}
