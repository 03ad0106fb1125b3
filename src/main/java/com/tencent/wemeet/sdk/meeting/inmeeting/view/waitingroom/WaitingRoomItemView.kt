/*
 * Renders one waiting-room list row from a Variant.Map of user data. dispatchUserInfo sends maps
 * that carry "is_attendee" straight to onUserInfoChanged and hands every other map to the view
 * model, while onUserInfoChanged is also bound as a view-model property. onUserInfoChanged first
 * sets the state indicators and row clickability from "operation_state", then chooses one of three
 * name layouts. Every child lookup goes through findChildView, which caches views by id.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView

@WemeetModule(name = "app")
class WaitingRoomItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    companion object {}

    override val viewModelType: Int
        get() = 86

    fun dispatchUserInfo(user: Variant.Map) {
        // 是否属于会中控制的逻辑可以这样区分：
        val isWMInMeetingControl = user.has("is_attendee")
        if (isWMInMeetingControl) {
            onUserInfoChanged(user)
        } else {
            val vm = this.getViewModel()
            // Maps without "is_attendee" are not drawn here; they go to the view model as action
            // 0.
            vm.handle(0, user)
        }
    }

    @VMProperty(name = 390038)
    fun onUserInfoChanged(user: Variant.Map) {
        // The same state value drives both the indicator views and clickability, so a row showing
        // loading (0x01) also ignores clicks.
        val operationState = user.getInt("operation_state")
        updateStateViews(operationState)
        // 正在处理时禁用其他点击
        this.isClickable = operationState != 0x01

        //等候室 SDK 机构信息
        val isShowRemarkView =
            user.has("show_org_info") && user.getBoolean(
                "show_org_info"
            )
        // A missing nickname or remark becomes an empty string, so an absent remark falls through
        // to the plain single-name layout.
        val nickname =
            if (user.has("nickname")) user.getString(
                "nickname"
            ) else ""

        val remark = if (user.has("remark")) {
            user.getString("remark")
        } else {
            ""
        }

        // Org info takes priority over remark: with "show_org_info" true and remark "x", the
        // second line shows "org_info_txt" and the remark is never shown.
        if (isShowRemarkView) {
            val itemName = findChildView(R.id.waitingRoomItemName) as TextView
            val orgName = findChildView(R.id.waitingOrgRoomItemName) as TextView
            val orgRemark = findChildView(R.id.waitingOrgRoomItemRemark) as TextView
            itemName.visibility = View.GONE
            orgName.visibility = View.VISIBLE
            orgName.text = nickname
            orgRemark.visibility = View.VISIBLE
            orgRemark.text = user.getString("org_info_txt")
        } else if (!TextUtils.isEmpty(remark)) {
            val itemName = findChildView(R.id.waitingRoomItemName) as TextView
            val orgName = findChildView(R.id.waitingOrgRoomItemName) as TextView
            val orgRemark = findChildView(R.id.waitingOrgRoomItemRemark) as TextView
            itemName.visibility = View.GONE
            orgName.visibility = View.VISIBLE
            orgName.text = nickname
            orgRemark.visibility = View.VISIBLE
            orgRemark.text = remark
        } else {
            // This branch hides both org views explicitly, so a row previously drawn in the
            // two-line form loses its stale second line.
            val itemName = findChildView(R.id.waitingRoomItemName) as TextView
            val orgName = findChildView(R.id.waitingOrgRoomItemName) as TextView
            val orgRemark = findChildView(R.id.waitingOrgRoomItemRemark) as TextView
            itemName.visibility = View.VISIBLE
            itemName.text = nickname
            orgName.visibility = View.GONE
            orgRemark.visibility = View.GONE
        }
    }

    /**
     * With accessibility on, both indicators are hidden whatever the state; otherwise 0x00 shows
     * the idle view, 0x01 shows loading, and any other value hides both.
     */
    private fun updateStateViews(operationState: Int?) {
        val viewStateNone = findChildView(R.id.llWaitingRoomStateNone) as LinearLayout
        val noneVisibility =
            if (operationState == 0x00 && !InMeetingSearchResultView.isAccessibility()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        viewStateNone.visibility = noneVisibility

        val viewStateLoading = findChildView(R.id.tvWaitingRoomStateLoading) as TextView
        val loadingVisibility =
            if (operationState == 0x01 && !InMeetingSearchResultView.isAccessibility()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // 操作中显示 loading
        viewStateLoading.visibility = loadingVisibility
    }

    /**
     * Created lazily on first lookup and kept for the life of this view.
     */
    private var viewCache: HashMap<Int, View>? = null
    fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result from findViewById is stored too, but it reads back as null, so a missing
        // id is looked up again on each call; callers cast with "as TextView", which throws on
        // null.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
