/*
 * Shows the action menu for a waiting-room member, bound to a view model through @VMProperty
 * callbacks. The view model pushes a list of groups, each holding items with an id and a title,
 * and these become MemberMenuView groups with an icon chosen by id. It also pushes org info, which
 * drives the title, and private-chat requests, which open private chat in InMeetingActivity. User
 * input flows back through handle: onMemberSelected sends the chosen user with 0, and a menu click
 * sends the item id with 1 and closes the dialog.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.BaseMenuDialogView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.MemberMenuView
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class WaitingMemberMenuDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseMenuDialogView(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {
    /**
     * The title is left unchanged while userInfo is null. Otherwise it shows org_info_txt only
     * when show_org_info is true and the text key exists, and an empty string in every other case.
     */
    override fun refreshTitle() {
        super.refreshTitle()
        val orgInfoMap = userInfo
        if (orgInfoMap != null) {
            val showOrgInfo = orgInfoMap!!.has("show_org_info") && orgInfoMap!!.getBoolean("show_org_info")
            val orgInfo = if (showOrgInfo && orgInfoMap!!.has("org_info_txt")) {
                orgInfoMap!!.getString("org_info_txt")
            } else {
                ""
            }
            title = (if (showOrgInfo) orgInfo else "")
        }
    }

    override val viewModelType: Int
        get() = 136

    init {
        // A click forwards the item's id to the view model, then dismisses the dialog.
        menuView.onMenuItemClickListener = object : MemberMenuView.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MemberMenuView.MenuItem) {
                getViewModel()
                    .handle(1, Variant.ofInt(item.id))
                dismiss()
            }
        }
    }

    @VMProperty(name = 390046)
    fun updateMenu(menu: Variant.List) {
        // Each list entry becomes one group, and the groups keep their order.
        val groups = menu.map { item -> buildMenuGroup(item) }
        menuView.setMenu(MemberMenuView.Menu(groups))
    }

    @VMProperty(name = 390047)
    fun updateOrgInfo(info: Variant.Map) {
        // userInfo is stored before refreshTitle because refreshTitle reads it.
        userInfo = info
        refreshTitle()
    }

    @VMProperty(name = 390048)
    fun updatePrivateChatUser(user: Variant.Map) {
        Logger.log(6, "Log", user.toString(), null, "WaitingMemberMenuDialogView.kt", "updatePrivateChatUser", 52)
        (context.asActivity() as? InMeetingActivity)?.showPrivateChat()
    }

    private fun buildMenuGroup(map: Variant.Map): MemberMenuView.MenuGroup {
        // Each group map must hold an "items" list.
        val items = map.get("items").asList().map { item -> buildMenuItem(item) }
        return MemberMenuView.MenuGroup(items)
    }

    private fun buildMenuItem(map: Variant.Map): MemberMenuView.MenuItem {
        val itemId = map.getInt("id")
        return MemberMenuView.MenuItem(
            itemId,
            map.getString("title"),
            iconResId = getMenuItemIconRes(itemId)
        )
    }

    private fun getMenuItemIconRes(id: Int): Int {
        return when (id) {
            0 -> R.drawable.membermenu_grant

            1 -> R.drawable.membermenu_auto_grant

            2 -> R.drawable.membermenu_kickout

            3 -> R.drawable.membermenu_privatechat
            else -> {
                // Unknown ids are logged and get 0, which is not a valid Android resource id.
                Logger.log(1, "Log", "unexpected id: $id", null, "WaitingMemberMenuDialogView.kt", "getMenuItemIconRes", 79)
                0
            }
        }
    }

    fun onMemberSelected(user: Variant.Map) {
        // The selected member's map goes to the view model unchanged.
        getViewModel().handle(0, user)
    }
}
