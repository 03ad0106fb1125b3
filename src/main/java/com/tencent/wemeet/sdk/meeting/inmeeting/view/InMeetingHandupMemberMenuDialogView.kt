/*
 * Shows the action menu for one participant, driven by a view model. Setting userInfo, or
 * attaching the view model later, forwards the user map to it, and the view model answers through
 * VMProperty callbacks with menu texts and action ids. Each of those lists triggers rebuildMenu,
 * which maps action ids to icons and groups through two fixed tables and hands the grouped items
 * to menuView. A menu click goes back to the view model and closes the menu, while other callbacks
 * open chat, rename or report screens.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseIntArray
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.ReportViolationActivity
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingHandupMemberMenuDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMenuDialogView(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {
    /**
     * Kept so a later rename request or a menu dismissal can close the dialog opened last.
     */
    private var usernameDialog: UsernameEditDialog? = null

    /**
     * Texts and action ids arrive in separate callbacks and are paired by index in rebuildMenu.
     */
    private var menuTexts: Variant.List? = null
    private var menuActions: Variant.List? = null
    /**
     * Last clicked action id, read by dismissMenu; it is only written on a click, so it carries
     * over to later dismissals.
     */
    private var selectedMenuId: Int = 0

    /**
     * An action id missing from this table yields SparseIntArray's default of 0 as its icon id.
     */
    private val iconResIds = SparseIntArray()
    override var userItemClickable: Boolean = true

    /**
     * Items with the same group share a section; an id not listed here, say 4, gets the default
     * group 0 and lands in a section of its own.
     */
    private val menuGroups: SparseIntArray = SparseIntArray()

    init {
        // action id -> icon
        iconResIds.put(0, R.drawable.handup_tips_pic)
        iconResIds.put(1, R.drawable.membermenu_avatar)
        iconResIds.put(2, R.drawable.membermenu_mute)
        iconResIds.put(3, R.drawable.membermenu_unmute)
        iconResIds.put(6, R.drawable.membermenu_privatechat)
        iconResIds.put(7, R.drawable.membermenu_rename)
        iconResIds.put(8, R.drawable.membermenu_cohost)
        iconResIds.put(9, R.drawable.membermenu_host)
        iconResIds.put(10, R.drawable.member_set_attendee)
        iconResIds.put(11, R.drawable.membermenu_report)
        iconResIds.put(12, R.drawable.membermenu_kickout)
        iconResIds.put(13, R.drawable.membermenu_stop_video)
        iconResIds.put(14, R.drawable.membermenu_recording)
        iconResIds.put(15, R.drawable.membermenu_recording)
        iconResIds.put(16, R.drawable.membermenu_unmute)
        iconResIds.put(17, R.drawable.membermenu_mute)
        iconResIds.put(18, R.drawable.member_set_panelist)


        // action id -> menu group
        menuGroups.put(0, 1)
        menuGroups.put(1, 1)
        menuGroups.put(2, 1)
        menuGroups.put(3, 1)
        menuGroups.put(6, 1)
        menuGroups.put(7, 1)
        menuGroups.put(13, 1)

        menuGroups.put(8, 2)
        menuGroups.put(9, 2)
        menuGroups.put(10, 2)
        menuGroups.put(14, 2)
        menuGroups.put(15, 2)
        menuGroups.put(16, 2)
        menuGroups.put(17, 2)
        menuGroups.put(18, 2)

        menuGroups.put(11, 3)
        menuGroups.put(12, 4)

        menuView.onMenuItemClickListener = object : MemberMenuView.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MemberMenuView.MenuItem) {
                val informationMap = Variant.CREATOR.newMap()
                val menuItemId: Int = item.id
                informationMap.set(1240038L, menuItemId)
                viewModel.handle(1240032, informationMap)
                // Set before dismissMenu so that its rename check sees this click rather than the
                // previous one.
                selectedMenuId = menuItemId
                dismissMenu()
            }
        }
    }

    /**
     * Null when the user map has no user_id or an empty one; refreshed each time user info is
     * forwarded to the view model.
     */
    var clickedId: String? = null

    override var userInfo: Variant.Map?
        get() = super.userInfo
        set(value) {
            super.userInfo = value
            // Without an attached view model the value is only stored and logged;
            // onViewModelAttached replays it later, so attaching and setting may happen in either
            // order.
            if (isViewModelAttached() && value != null) {
                val idToVerify = if (value.has("user_id")) {
                    value.getString("user_id")
                } else ""
                val clickedId: String? = if (TextUtils.isEmpty(idToVerify)) null else idToVerify
                this@InMeetingHandupMemberMenuDialogView.clickedId = clickedId
                viewModel.handle(1240031, value)
            } else {
                Logger.log(6, "Log", "setUserInfo error, info is $value", null,
                    "InMeetingHandupMemberMenuDialogView.kt", "setUserInfo", 54)
            }
        }

    /**
     * Reads the map back from the base property, which the setter fills even when no view model
     * was attached.
     */
    override fun onViewModelAttached(viewModel: StatefulViewModel) {
        userInfo?.let {
            val idToVerify = if (it.has("user_id")) it.getString("user_id") else ""
            clickedId = if (TextUtils.isEmpty(idToVerify)) null else idToVerify
            viewModel.handle(1240031, it)
        }
    }

    override fun dismissMenu() {
        super.dismissMenu()

        // If no name dialog was ever created there is nothing more to close.
        val nicknameInputDialog = usernameDialog ?: return
        // keep the name dialog open when the rename item was chosen
        if (selectedMenuId != 7 && nicknameInputDialog.isShowing) {
            nicknameInputDialog.dismiss()
        }
    }


    override fun updateTitle() {
        super.updateTitle()

        userInfo?.let {
            val isHost = it["host"].asBoolean()
            val isCoHost = it["co_host"].asBoolean()
            // Host wins when both flags are set; any other member gets an empty title, replacing
            // whatever the base class set.
            title = (
                when {
                    isHost -> resources.getString(R.string.inMeetingMemberMenuHost)
                    isCoHost -> resources.getString(R.string.inMeetingMemberMenuCoHost)
                    else -> ""
                }
            )
        }
    }

    override val viewModelType: Int get() {
        return 181
    }

    companion object

    // 隐藏操作对话框
    @VMProperty(name = 1240009)
    fun onHideMenu(hide: Boolean) {
        if (hide) {
            dismissMenu()
        }
    }

    @VMProperty(name = 1240015)
    fun privateChat(data: Variant.Map) {
        // Opens the meeting activity on its chat page, passing the user map as the private chat
        // target.
        val intent = Intent(context, InMeetingActivity::class.java)
        intent.putExtra("child_view_page", "chatting")
        intent.putExtra("enable_back_to_meeting_member", true)
        intent.putExtra("private_chat_user", data.variant as Parcelable)
        ContextCompat.startActivity(context, intent, null)
    }

    // 修改用户显示名称
    @VMProperty(name = 1240012)
    fun showNicknameInputDialog(nickName: String) {
        // A dialog still on screen is dismissed and replaced, so only one rename dialog exists;
        // the entered name goes back to the view model as a string.
        usernameDialog?.dismiss()
        usernameDialog = UsernameEditDialog(context)
        usernameDialog?.initialValue(nickName)
        usernameDialog?.inputCallback(object : UsernameEditDialog.InputCallback {
            override fun onInput(userName: String) {
                viewModel.handle(
                    1240030,
                    Variant.CREATOR.ofString(userName)
                )
            }
        })
        usernameDialog!!.show()
    }

    /**
     * 举报
     */
    @VMProperty(name = 1240014)
    fun reportViolation(info: Variant.Map) {
        val url = info["report_violation_url"].asString()
        // A missing or empty URL means the request is ignored with no feedback.
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(context, ReportViolationActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", context.getString(R.string.report_violation))
            intent.putExtra("load_tag", "report_violation")
            intent.putExtra("cookie", info["cookie"].asString())
            context.startActivity(intent)
        }
    }

    @VMProperty(name = 1240010)
    fun onMenuTextListChanged(value: Variant.List) {
        menuTexts = value.copy()
        Logger.log(6, "Log", "textlist = $value", null, "InMeetingHandupMemberMenuDialogView.kt",
            "onMenuTextListChanged", 187)
        // Rebuilds with whatever actions are already known; if texts arrive first, rebuildMenu
        // returns early until actions exist.
        rebuildMenu()
    }

    @VMProperty(name = 1240011)
    fun onMenuActionListChanged(value: Variant.List) {
        val menuActions = value.copy()
        this@InMeetingHandupMemberMenuDialogView.menuActions = menuActions
        rebuildMenu()
    }

    /**
     * Indexes past the end of the text list give an empty label, e.g. three actions with two texts
     * leave the third item blank.
     */
    private fun getMenuText(index: Int): String {
        val text = menuTexts?.getOrNull(index)?.asString()
        return text ?: ""
    }

    private fun getActionId(index: Int): Int {
        val actionId = menuActions?.getOrNull(index)
        return actionId?.asInt() ?: 0
    }

    private fun getTextColorId(): Int {
        return R.color.member_menu_dialog_item_black
    }

    private fun getMenuGroup(index: Int): Int {
        val menuGroup = menuGroups.get(index)
        return menuGroup
    }

    private fun getIconResId(index: Int): Int {
        return iconResIds[index]
    }

    /**
     * Example: actions [2, 12, 8] put item 2 in group 1, hold 12 aside, put 8 in group 2, then add
     * 12 as group 4, giving three sections.
     */
    private fun rebuildMenu() {
        val actions = menuActions ?: return
        var removeMember: MemberMenuView.MenuItem? = null

        val groups = arrayListOf<MemberMenuView.MenuGroup>()
        val menuGroupTmp = hashMapOf<Int, ArrayList<MemberMenuView.MenuItem>>()
        actions.indices.forEach { index ->
            val action = getActionId(index)
            val menuItem = MemberMenuView.MenuItem(
                id = action,
                text = getMenuText(index),
                textColor = ResourcesCompat.getColor(
                    resources,
                    getTextColorId(),
                    context.theme
                ),
                iconResId = getIconResId(action),
            )
            // the remove item is added last, in its own group
            if (actions[index].asInt() == 12) {
                removeMember = menuItem
                return@forEach
            }
            val group = getMenuGroup(action)
            menuGroupTmp.getOrPut(group) { arrayListOf() }.add(menuItem)
        }
        // Only one remove item is kept; if id 12 appears twice, the later one wins.
        removeMember?.let {
            val r_group = getMenuGroup(12)
            menuGroupTmp[r_group] = arrayListOf(removeMember!!)
        }
        if (menuGroupTmp.isNotEmpty()) {
            // Sections follow the hash map's iteration order, not the order in which actions
            // arrived.
            for (group in menuGroupTmp.entries) {
                groups.add(MemberMenuView.MenuGroup(group.value))
            }
        }

        // When no action produces an item, an empty menu is still passed to menuView.
        menuView.setMenu(MemberMenuView.Menu(groups))
    }

}
