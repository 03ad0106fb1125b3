/*
 * Hosts the in-meeting user list and binds to a view model through MVVMView, whose type comes from
 * viewModelType. The view model pushes values into the methods marked with VMProperty. After
 * inflation, the member list is linked to its two menu views. A close request from the chat
 * settings is passed to the Callback that setCallback stored.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.content.res.Configuration
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.view.UserChatModeSettingView

@WemeetModule(name = "app")
class UserListMeetingFragmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Receives the close request, which only onRecordSettingViewClose issues.
     */
    interface Callback {
        fun close()
    }

    private var callback: Callback? = null

    fun setCallback(fragment: Callback) {
        callback = fragment
    }

    /** The member list hands a tapped member to the menus laid over it. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<UserListMemberView>(R.id.userListMemberView)
            .setMenuDialogViews(findViewById(R.id.memberMenuDialog), findViewById(R.id.waitingMemberMenuDialog))
    }

    @VMProperty(name = 240088)
    fun updateLockState(value: Boolean) {
        val tv = findViewById<TextView>(R.id.lockstatedes)
        // True shows the short lock description, and false clears the label to an empty string.
        tv.text = if (value) context.getString(R.string.tv_meeting_lock_short_des) else ""
    }

    /**
     * message 到聊天设置界面返回聊天列表界面
     */
    @VMProperty(name = 240090)
    fun onRecordSettingViewBack(value: Boolean) {
        // The pushed value is ignored, so every update sends the chat mode view back to its main
        // page.
        findViewById<UserChatModeSettingView>(R.id.user_list_meeting_user_chat_mode).returnToMain(0)
    }

    /**
     * message 关闭聊天列表弹框
     */
    @VMProperty(name = 240091)
    fun onRecordSettingViewClose(value: Boolean) {
        // The value is ignored, and nothing happens in landscape or before setCallback has been
        // called.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && callback != null) {
            callback!!.close()
        }
    }

    override val viewModelType get() = 40

}
