/*
 * Button listener for one membership option in the sheet built by PersonalMeetingSettingView. A
 * click writes this option's description into the membership type label and stores its type in the
 * view's membershipType, which is later sent back as login_users_only.
 */
package com.tencent.wemeet.module.settings.view

import android.view.View
import android.widget.TextView

import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class MembershipItemClickListener(
    private val itemDesc: String,
    private val type: Int,
    private val actionSheet: ActionSheet,
    private val settingView: PersonalMeetingSettingView,
    private val data: Variant.List
) : ActionSheet2.OnButtonClickListener {
    override fun onClick(view: View, position: Int, buttonInfo: ActionSheet2.ActionSheetItem?) {
        settingView.findViewById<TextView>(R.id.tvPersonalMeetingMembershipType).text = itemDesc
        settingView.membershipType = type
    }
}
