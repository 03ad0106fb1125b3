/*
 * Shows a settings screen as a RecyclerView bound to view model type 7. The view model pushes
 * numbered properties: the header title, the list of rows, a request for a choice sheet and a
 * request to open notification settings. This view turns each one into UI. onBindSettingList
 * converts each Variant map into a SettingItem, gives known ids a fixed view id and submits the
 * list with a diff callback. Each bound row becomes a section title, a switch or a plain row with
 * an arrow and content text. Clicks go back to the view model as action 0 with the row's map,
 * toggles as action 1 and sheet choices as action 2.
 */
package com.tencent.wemeet.module.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.logging.Logger

/**
 * 用户列表型设置项
 */
@WemeetModule(name = "settings")
class UserListSettingRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs), MVVMView<StatefulViewModel> {
    companion object {}

    override val viewModelType: Int get() = 7

    /**
     * Every row inflates settings_item_lab_setting and is wrapped in the inner holder, so holders
     * can reach this view's view model and adapter.
     */
    private val adapter = ListAdapter2<SettingItem>({ SettingItemViewHolder(it) }, R.layout.settings_item_lab_setting)

    /**
     * Holds the most recently created sheet. It is reassigned on each showActionSheet call, even
     * to null when creation returns null.
     */
    private var actionSheet: ActionSheet? = null

    init {
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
        // A zero change duration makes updated rows redraw at once instead of cross-fading, for
        // example when a new list changes a switch's checked value.
        itemAnimator?.changeDuration = 0L
    }

    /**
     * One row of the list. checked and viewId are mutable and reached only through the accessors
     * below; the switch listener flips checked in place on the adapter's item.
     */
    data class SettingItem(
        val is_title: Boolean,
        val name: String = "",
        val subTitle: String = "",
        val is_switch: Boolean = false,
        private var checked: Boolean = false,
        val id: Int = 0,
        val show_desc: Boolean = false,
        val enable: Boolean = true,
        val add_divider: Boolean = false,
        val group_title: String = "",
        val group_id: Int = 0,
        val is_support: Boolean = true,
        val content: String = "",
        private var viewId: Int = 0,
        val isHideNew: Boolean = true,
    ) {

        fun isChecked(): Boolean {
            return checked
        }

        fun setChecked(isChecked: Boolean) {
            checked = isChecked
        }

        fun getViewId(): Int {
            return viewId
        }

        fun setViewId(id: Int) {
            viewId = id
        }

        /**
         * Builds the map sent back to the view model on clicks. It carries nine fields: subTitle
         * goes out as sub_title and isHideNew as hide_right_text. Group, divider, support, content
         * and view id are left out.
         */
        fun toVariantMap(): Variant.Map = Variant.ofMap(
            "is_title" to is_title,
            "name" to name,
            "sub_title" to subTitle,
            "is_switch" to is_switch,
            "checked" to checked,
            "id" to id,
            "show_desc" to show_desc,
            "enable" to enable,
            "hide_right_text" to isHideNew
        )
    }

    private inner class SettingItemViewHolder(itemView: View) : ListViewHolder<SettingItem>(itemView) {
        init {
            with(itemView) {
                // item is read when the click happens, so it refers to whatever row is bound at
                // that moment, not the one present at construction.
                setOnClickListener {
                    // plain items, and switch items that are not supported, pass the click to the view model
                    if (!item.is_switch && !item.is_title || !item.is_support && item.is_switch) {
                        // Title rows and supported switches never reach the view model from here;
                        // a supported switch relies on its CheckBox listener instead.
                        getViewModel().handle(0, item.toVariantMap())
                    }
                }
            }
        }

        override fun onBind(position: Int, item: SettingItem) {
            // The CheckBox click also sends action 0, using the holder's current item rather than
            // the onBind parameter.
            itemView.findViewById<CheckBox>(R.id.swLabSetting).setOnClickListener {
                getViewModel().handle(0, this.item.toVariantMap())
            }
            // The old change listener is cleared before isChecked is set below. Otherwise a
            // recycled holder's earlier listener would write this row's state into another row's
            // position.
            itemView.findViewById<CheckBox>(R.id.swLabSetting).setOnCheckedChangeListener(null)


            // Rows whose id has a mapping in onBindSettingList get a fixed view id; unmapped ids
            // give 0.
            itemView.id = item.getViewId()
            // Title rows hide the whole item container, so only the name shows, and no change
            // listener is attached to the CheckBox.
            if (item.is_title) {
                with(itemView) {
                    findViewById<TextView>(R.id.tvLabSettingTitle).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clLabSettingItem).visibility = View.GONE
                    findViewById<TextView>(R.id.tvLabSettingTitle).text = item.name
                }
            } else if (item.is_switch) {
                with(itemView) {
                    findViewById<TextView>(R.id.tvLabSettingTitle).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clLabSettingItem).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvItemArrow).visibility = View.GONE
                    findViewById<TextView>(R.id.tvItemContent).visibility = View.GONE
                    findViewById<CheckBox>(R.id.swLabSetting).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.titleLabSetting).text = item.name
                    // This is set while no change listener is attached, so syncing the widget does
                    // not write back into the list.
                    findViewById<CheckBox>(R.id.swLabSetting).isChecked = item.isChecked()
                    findViewById<CheckBox>(R.id.swLabSetting).isEnabled = item.enable

                    findViewById<ConstraintLayout>(R.id.clLabSettingItem).setBackgroundResource(R.color.white)
                    // A tap toggles the CheckBox before its click listener runs. This listener
                    // first stores the new value in adapter.data at the bound position. The click
                    // listener then sends a map whose checked field already holds that value, when
                    // that entry is this holder's item.
                    findViewById<CheckBox>(R.id.swLabSetting).setOnCheckedChangeListener { _, isChecked ->
                        adapter.data[position]
                            .setChecked(isChecked)
                        Logger.log(
                            6, "Log", "[checkbox changed], pos=$position , isChecked=$isChecked", null,
                            "UserListSettingRecyclerView.kt", "onCheckedChanged", 215
                        )
                    }
                }
            } else {
                // For plain rows the switch is hidden but still gets the checked value; the arrow
                // and the content text are shown instead.
                with(itemView) {
                    findViewById<TextView>(R.id.titleLabSetting).text = item.name
                    findViewById<CheckBox>(R.id.swLabSetting).isChecked = item.isChecked()
                    findViewById<TextView>(R.id.tvLabSettingTitle).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clLabSettingItem).visibility = View.VISIBLE
                    findViewById<CheckBox>(R.id.swLabSetting).visibility = View.GONE
                    findViewById<TextView>(R.id.tvItemArrow).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvItemContent).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvItemContent).text = item.content
                }
            }
            itemView.findViewById<ImageView>(R.id.settingIconNew).apply {
                // The new badge is visible when isHideNew is true. onBindSettingList fills
                // isHideNew from is_tag, so a row with is_tag true shows the badge.
                visibility = if (item.isHideNew) View.VISIBLE else View.GONE
            }
            with(itemView) {
                findViewById<TextView>(R.id.subTitleLabSetting).text = item.subTitle
                findViewById<TextView>(R.id.subTitleLabSetting).visibility =
                    if (item.show_desc) View.VISIBLE else View.GONE


                // Only the last row gets the long divider and the others get the short one; with 5
                // rows, only position 4 is long. add_divider is not consulted.
                if (position == this@UserListSettingRecyclerView.getAdapter()!!.itemCount - 1) {
                    findViewById<ImageView>(R.id.item_setting_divider_long).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.item_setting_divider_short).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.item_setting_divider_long).visibility = View.GONE
                    findViewById<ImageView>(R.id.item_setting_divider_short).visibility = View.VISIBLE
                }

            }
        }
    }

    /**
     * Sets the header title. The HeaderView is looked up in the hosting activity, not inside this
     * list, and its left button finishes that activity.
     */
    @VMProperty(name = 90161)
    fun onBindHeaderTitle(name: String) {
        with(getActivity().findViewById<HeaderView>(R.id.headerView)) {
            setMiddleText(name)
            setLeftClickListener { getActivity().finish() }
        }
    }

    /**
     * Rebuilds the whole list from the view model's Variant list, in which every entry is read as
     * a map.
     */
    @VMProperty(name = 90165)
    fun onBindSettingList(data: Variant.List) {
        val list = arrayListOf<SettingItem>()
        for (i in 0 until data.sizeDeprecated()) {
            val map = data[i].asMap()
            // Optional keys fall back to defaults when absent. name, desc, checked and id are read
            // without a has check.
            val isTitle = if (map.has("is_title")) map.getBoolean("is_title") else false
            val name = map.getString("name")
            val subTitle = map.getString("desc")
            val isSwitch = if (map.has("is_switch")) map.getBoolean("is_switch") else false
            val checked = map.getBoolean("checked")
            val id = map.getInt("id")
            val showDesc = if (map.has("show_desc")) map.getBoolean("show_desc") else false
            // A missing enable key gives false here, while SettingItem's own default is true, so
            // rows from this path are disabled unless the map enables them.
            val enable = if (map.has("enable")) map.getBoolean("enable") else false
            val addDivider = if (map.has("add_divider")) map.getBoolean("add_divider") else false
            val isSupport = if (map.has("is_support")) map.getBoolean("is_support") else true
            val groupTitle = if (map.has("group_title")) map.getString("group_title") else ""
            val groupId = if (map.has("group_id")) map.getInt("group_id") else 0
            val content = if (map.has("content")) map.getString("content") else ""
            val isTag = if (map.has("is_tag")) map.getBoolean("is_tag") else false
            val item =
                SettingItem(
                    is_title = isTitle,
                    name = name,
                    subTitle = subTitle,
                    is_switch = isSwitch,
                    checked = checked,
                    id = id,
                    show_desc = showDesc,
                    enable = enable,
                    add_divider = addDivider,
                    group_title = groupTitle,
                    group_id = groupId,
                    is_support = isSupport,
                    content = content,
                    isHideNew = isTag
                ).apply {
                    // Item ids 0 to 16 and 23 map to fixed resource ids; any other id, such as 17,
                    // gets 0. The result becomes the row view's id in onBind.
                    val newViewId = when (this.id) {
                        0 -> R.id.userlist_item_opencamera
                        1 -> R.id.userlist_item_openmic
                        2 -> R.id.userlist_item_autoconnect_local
                        3 -> R.id.userlist_item_audiomode
                        4 -> R.id.userlist_item_openwatermark
                        5 -> R.id.userlist_item_openelapsed
                        6 -> R.id.userlist_item_language_select
                        7 -> R.id.userlist_item_voice_activated
                        8 -> R.id.userlist_item_speaker
                        9 -> R.id.userlist_item_floatmic_enable
                        10 -> R.id.userlist_item_brandicon
                        11 -> R.id.userlist_item_lockscreen_dontquit
                        12 -> R.id.userlist_item_showbullet
                        13 -> R.id.userlist_item_newmsg_tip
                        14 -> R.id.userlist_item_recorddir_path
                        15 -> R.id.userlist_item_push
                        16 -> R.id.userlist_item_hidenovideo_meetinguser
                        23 -> R.id.userlist_item_sync_calendar
                        else -> 0
                    }
                    setViewId(newViewId)
                }
            list.add(item)
        }
        // Diffs against the previous list: rows match by id and are rebound only when some field
        // differs.
        adapter.submitList(list, SettingItemDiffCallback())
    }

    /**
     * Sends the on/off value to the view model as action 1, as a bare boolean rather than a map.
     */
    fun sendToggle(isOpen: Boolean) {
        getViewModel().handle(1, Variant.ofBoolean(isOpen))
    }

    /**
     * Opens a choice sheet in which each entry supplies wording and id. Passing 90167 as the mode
     * is what lets ActionSheetItemListener forward a choice as action 2.
     */
    @VMProperty(name = 90167)
    fun onSelectBarrageTipMode(data: Variant.List) {
        Logger.log(
            6, "Log", data.toString(), null,
            "UserListSettingRecyclerView.kt", "onSelectBarrageTipMode", 139
        )
        showActionSheet(data.copy(), 90167)
    }

    @VMProperty(name = 90168)
    fun openSystemPushSetting(data: Variant) {
        Logger.log(
            6, "Log", "[notification_setting], data=$data", null,
            "UserListSettingRecyclerView.kt", "openSystemPushSetting", 145
        )
        // Opens the platform notification settings for the hosting activity; the incoming data is
        // only logged.
        NotificationUtil.openNotificationSettings(getActivity())
    }

    /**
     * Builds the sheet in order: one button per entry, a shared button listener that dismisses the
     * sheet, a no-op dismiss listener and a cancel button, then shows it. If create returns null,
     * nothing is shown.
     */
    private fun showActionSheet(list: Variant.List?, mode: Int?) {
        val sheet = ActionSheetHelper.create(this)
        actionSheet = sheet
        sheet?.apply {
            if (list != null) {
                for (variant in list) {
                    val map = variant.asMap()
                    val wording = map.getString("wording")
                    val id = map.getInt("id")
                    // Inside apply, this is the sheet, so each option's listener gets the sheet,
                    // the outer view for its view model, the list and the mode.
                    addButton(wording, 0, 0, 0, ActionSheetItemListener(id, this, this@UserListSettingRecyclerView, list, mode))
                }
            }
            setOnButtonClickListener(ActionSheetDismissListener(this))
            setOnDialogDismissListener(NoOpDismissListener)
            addCancelButton(R.string.cancel)
            showAnimated()
        }
    }
}
