/*
 * Shows the lab settings screen: a header with a title and a back icon that finishes the activity.
 */
package com.tencent.wemeet.module.settings.activity

import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.settings_activity_lab_setting.*

class LabSettingActivity(private val layoutId: Int = R.layout.settings_activity_lab_setting) : BaseActivity() {
    // A layout passed to the constructor must still contain a headerView, since initViews finds it
    // through the synthetic import.
    override fun getLayoutId() = layoutId

    override fun initViews() {
        headerView.setMiddleText(R.string.meeting_lab_setting_title)
        headerView.setLeftIcon(R.drawable.back_normal, R.string.abt_common_back)
        headerView.setLeftClickListener { finish() }
    }
}
