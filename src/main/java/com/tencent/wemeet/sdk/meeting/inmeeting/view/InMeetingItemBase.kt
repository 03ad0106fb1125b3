package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.AvatarView

/**
 * A member row of the in-meeting lists: avatar, name and the raised hand. The view model of the
 * row sends the member (1620009) and [bindUserInfo] fills the common part of the row.
 */
abstract class InMeetingItemBase @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    abstract var userItemClickable: Boolean

    @VMProperty(name = 1620009)
    fun onUserInfoChanged(item: Variant.Map) {
        updateUserInfo(item)
        updateRaiseHand(item)
    }

    @VMProperty(name = 240074)
    fun onClickableChanged(clickable: Boolean) {
        userItemClickable = clickable
        isClickable = clickable
    }

    abstract fun updateUserInfo(item: Variant.Map)

    open fun updateRaiseHand(item: Variant.Map) {}

    /** Name (with the organisation remark when shown) and avatar of the member. */
    protected fun bindUserInfo(item: Variant.Map) {
        var name = if (item.has("nickname")) item.getString("nickname") else ""
        if (item.has("show_org_info") && item.getBoolean("show_org_info")) {
            name = "$name ${item.getString("remark")}"
        }
        findViewById<TextView>(R.id.tvUserName)?.text = name
        findViewById<AvatarView>(R.id.ivAvatar)?.setUser(item)
        findViewById<ImageView>(R.id.iv_more)?.visibility = View.GONE
    }
}
