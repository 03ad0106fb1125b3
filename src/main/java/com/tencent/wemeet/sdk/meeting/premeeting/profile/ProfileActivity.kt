/*
 * Shows the profile screen from activity_profile and gives its header view the default action
 * bound to this activity once the views exist.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * @Description: 个人信息 Activity
 */
class ProfileActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_profile
    }

    override fun initViews() {
        super.initViews()
        findViewById<HeaderView>(R.id.profileHeaderView).setDefaultAction(this)
    }

}
