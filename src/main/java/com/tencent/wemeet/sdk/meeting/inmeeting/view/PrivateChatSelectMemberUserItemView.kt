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
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.AvatarView

/**
 * A member row of the private-chat member picker: avatar (or the icon of a member group), name
 * with the organisation remark, and a check mark on the chosen member. A row given a member entry
 * asks its view model for the member ([sendToViewModel]) and hands the answer to its [Callback].
 */
@WemeetModule(name = "app")
class PrivateChatSelectMemberUserItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    interface Callback {
        fun onItemInfo(v: PrivateChatSelectMemberUserItemView, data: Variant.Map)
    }

    companion object {
        /** Asks for the member of an entry of the picker's list. */
        const val ACTION_RESOLVE_MEMBER = 0
    }

    private var callback: Callback? = null

    /** The private-chat member view model. */
    override val viewModelType: Int
        get() = 214

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun sendToViewModel(entry: Variant) {
        val value = entry.copy()
        doAfterViewModelAttached { viewModel.handle(ACTION_RESOLVE_MEMBER, value) }
    }

    @VMProperty(name = 2140009)
    fun onMemberInfo(data: Variant.Map) {
        callback?.onItemInfo(this, data)
    }

    fun setMemberInfo(name: String, displayName: String?) {
        findViewById<TextView>(R.id.tvSelectMemberName).text = name
        findViewById<TextView>(R.id.tvSelectMemberRemark).apply {
            text = displayName ?: ""
            visibility = if (displayName.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setItemChecked(checked: Boolean) {
        findViewById<ImageView>(R.id.ivSelectMemberChecked).visibility = if (checked) View.VISIBLE else View.INVISIBLE
    }

    fun setAvatar(user: Variant.Map?) {
        findViewById<ImageView>(R.id.ivSelectMemberRole).visibility = View.GONE
        findViewById<AvatarView>(R.id.ivSelectMemberAvatar).apply {
            visibility = View.VISIBLE
            user?.let { setUser(it) }
        }
    }

    /** A member group (all members, hosts, ...) shows its icon instead of an avatar. */
    fun setAvatarRoleIcon(type: Int) {
        findViewById<AvatarView>(R.id.ivSelectMemberAvatar).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSelectMemberRole).apply {
            visibility = View.VISIBLE
            setImageResource(
                when (type) {
                    2 -> R.drawable.membermenu_host
                    3 -> R.drawable.membermenu_avatar
                    4 -> R.drawable.membermenu_cohost
                    else -> R.drawable.membermenu_privatechat
                }
            )
        }
    }
}
