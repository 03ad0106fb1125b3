/*
 * Dialog-level panelist view bound to view-model type 190; it overrides only updateUserInfo,
 * handing each user-info map it receives straight to the inherited userInfo property and replacing
 * any earlier one.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingBaseView

@WemeetModule(name = "app")
class WebinarPanelistDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InMeetingBaseView(
    context,
    attrs,
    defStyleAttr
), WebinarPanelistView {
    override val viewModelType: Int
        get() = 190

    override fun updateUserInfo(item: Variant.Map) {
        userInfo = item
    }
}
