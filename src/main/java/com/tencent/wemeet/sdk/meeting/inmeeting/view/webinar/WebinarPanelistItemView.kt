/*
 * Renders one panelist row on an InMeetingItemBase, bound to view-model type 190 like the dialog
 * view. A controller passed to bindController is told this row's index. User info goes through the
 * base class's bindUserInfo, and updateRaiseHand toggles the raise-hand icon.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingItemBase

@WemeetModule(name = "app")
class WebinarPanelistItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InMeetingItemBase(
    context,
    attrs,
    defStyleAttr
), WebinarPanelistView {
    override val viewModelType: Int
        get() = 190

    override var userItemClickable: Boolean = false
    override fun bindController(controller: WebinarPanelistController, index: Variant) {
        controller.bindIndex(index)
    }

    override fun updateUserInfo(item: Variant.Map) {
        bindUserInfo(item)
    }

    override fun updateRaiseHand(item: Variant.Map) {
        // The host check wins: a host never shows the icon, even when is_raise_hand is true.
        // Anyone else shows the hand-up image only while is_raise_hand is true.
        if (item.getBoolean("host")) {
            findViewById<ImageView>(R.id.iv_raise).visibility = GONE
        } else if (item.getBoolean("is_raise_hand")) {
            findViewById<ImageView>(R.id.iv_raise).visibility = VISIBLE
            findViewById<ImageView>(R.id.iv_raise).setImageResource(R.drawable.handup_tips_pic)
        } else {
            findViewById<ImageView>(R.id.iv_raise).visibility = GONE
        }
    }
}
