/*
 * A RecyclerView bound to a StatefulViewModel that renders a grouped settings list and sends the
 * user's choices back to that view model. The view model pushes data in through the @VMProperty
 * handlers. The list handler flattens the incoming rows into SettingItem entries, adds group
 * headers and labels, and submits them with an id-based diff. The other handlers open action
 * sheets or request the camera permission. Row taps, switch touches and sheet buttons all call
 * getViewModel().handle with an integer action code, usually with a map holding the chosen id. The
 * two sheet fields are shared state, so that the dismiss handler can cancel whichever sheet is
 * open.
 */
package com.tencent.wemeet.module.settings.view

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.android.synthetic.main.settings_item_settings.*

@WemeetModule(name = "settings")
class AllSettingRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs),
    MVVMView<StatefulViewModel> {

    override val viewModelType get() = 5

    // Every row, whether header, label, switch or plain entry, inflates the same
    // settings_item_settings layout, so onBind must set the visibility of every part for each row
    // kind.
    private val adapter =
        ListAdapter2<SettingItem>({ itemView -> SettingViewHolder(itemView) }, R.layout.settings_item_settings)

    init {
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
        // A zero change duration makes diff-driven updates, such as a new checked state, rebind
        // instantly instead of crossfading.
        itemAnimator?.changeDuration = 0L
    }

    // Sends action 1 with true and returns nothing. Rows reach this view only later, through
    // onBindSettingList.
    fun requestSettingList() {
        getViewModel().handle(1, Variant.ofBoolean(true))
    }

    // One list row. isTitle, isLabel and isSwitch pick the row kind, and a row with none of them
    // set is a plain entry. Data-class equality drives areContentsTheSame. viewId is a var because
    // it is assigned after construction, once the id is known.
    data class SettingItem(
        val isTitle: Boolean = false,
        val name: String = "",
        val subTitle: String = "",
        val content: String = "",
        val isSwitch: Boolean = false,
        val checked: Boolean = false,
        val addDivider: Boolean = false,
        val id: Int = 0,
        val showDesc: Boolean = false,
        val groupTitle: String = "",
        val groupId: Int = 0,
        val isSupport: Boolean = true,
        val isLabel: Boolean = false,
        val label: String = "",
        val isSubLevel: Boolean = false,
        var viewId: Int = 0,
        val isNew: Boolean = false,
        val enable: Boolean = true,
        val redDotPath: String = "",
        val isLock: Boolean = false
    ) {

        /**
         * Only a subset of the fields goes back to the view model. content, group, enable, lock
         * and red-dot data are left out of this map.
         */
        fun toVariantMap() = Variant.ofMap(
            "is_title" to isTitle,
            "name" to name,
            "sub_title" to subTitle,
            "is_switch" to isSwitch,
            "checked" to checked,
            "id" to id,
            "show_desc" to showDesc
        )
    }

    @VMProperty(name = 90175)
    fun onBindSettingList(data: Variant.List) {
        val list = ArrayList<SettingItem>()
        // Holds the group ids that already have a header. Only membership is checked, so each
        // group gets exactly one header, placed before its first occurrence. For example, rows in
        // groups 1, 1, 2 become header 1, row, row, header 2, row.
        val tempSet = HashSet<Int>()
        data.forEach {
            val item = it.asMap()
            Logger.log(7, "Log", "item is $item", null, "AllSettingRecyclerView.kt", "onBindSettingList", 67)
            // A group header is inserted before the first item of each group
            if (!tempSet.contains(item.getInt("group_id"))) {
                // Header rows keep the default id 0, and so do labels. The diff therefore matches
                // them by id with each other and with setting id 0, and full equality in
                // areContentsTheSame is what tells them apart.
                list.add(
                    SettingItem(
                        isTitle = true,
                        groupTitle = item.getString("group_title"),
                        groupId = item.getInt("group_id")
                    )
                )
                tempSet.add(item.getInt("group_id"))
            }
            // A row of type 90155 becomes a label only. It skips getItemViewId, so its viewId
            // stays 0.
            if (item.getInt("type") == 90155) {
                list.add(
                    SettingItem(
                        isLabel = true, label = item.getString("label")
                    )
                )
            } else {
                // Keys checked with has() are optional, with these defaults: isNew false, enable
                // true, redDotPath empty and isLock false. All other keys are read directly.
                // showDesc is true only when sub_title is non-empty, and isSwitch is true only
                // when type equals 90153.
                val settingItem = SettingItem(
                    name = item.getString("title"),
                    subTitle = item.getString("sub_title"),
                    isSwitch = item.getInt("type") == 90153,
                    checked = item.getBoolean("checked"),
                    addDivider = (item.getBoolean("add_divider")),
                    id = item.getInt("id"),
                    isSupport = (item.getBoolean("is_support")),
                    showDesc = (TextUtils.isEmpty(item.getString("sub_title")).not()),
                    groupTitle = item.getString("group_title"),
                    groupId = item.getInt("group_id"),
                    content = item.getString("content"),
                    isSubLevel = item.getBoolean("is_sub_level"),
                    isNew = item.has("is_new") && item.getBoolean("is_new"),
                    enable = if (item.has("enable")) item.getBoolean("enable") else true,
                    redDotPath = if (item.has("red_dot_path")) item.getString("red_dot_path") else "",
                    isLock = if (item.has("is_lock")) item.getBoolean("is_lock") else false
                )
                // getItemViewId throws for any id outside its table. That aborts this whole bind
                // before submitList, so the previous list stays on screen.
                settingItem.viewId = getItemViewId(settingItem.id)
                list.add(settingItem)
            }
        }
        // Rows are matched by id, and a matched row is rebound only when any field differs,
        // including viewId.
        adapter.submitList(list, object : BindableAdapter.DiffCallback<SettingItem> {
            override fun areItemsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean {
                return oldItem == newItem
            }
        })
    }

    @VMProperty(name = 90178)
    fun onSelectBarrageTipMode(data: Variant.List) {
        Logger.log(7, "Log", "onDialogShow: $data", null, "AllSettingRecyclerView.kt", "onSelectBarrageTipMode", 161)
        // Passes the property number along so that showModeSheet's buttons send the action code
        // that belongs to this property.
        showModeSheet(data.copy(), 90178)
    }

    @VMProperty(name = 90180)
    fun onMembershipActionsheet(data: Variant.Map) {
        val listVariant = data["list"]
        // The buttons come from the map's "list" entry, not from the map itself.
        showModeSheet(listVariant.asList().copy(), 90180)
    }

    @VMProperty(name = 90181)
    fun onCameraPermissionRequest(data: Variant.Map) {
        // The cast throws ClassCastException if the host activity is not a BaseActivity. Only the
        // granted callback is implemented, so action 2 is sent only after CAMERA is granted.
        val activity = getActivity() as BaseActivity
        activity.requestPermission(Manifest.permission.CAMERA, "", "", "", "", "", false, object : BaseActivity.PermissionCallback {
            override fun onPermissionGranted(permission: String) {
                when (permission) {
                    Manifest.permission.CAMERA -> {
                        this@AllSettingRecyclerView.getViewModel().handle(2)
                    }
                }
            }
        })
    }

    // Each holds the most recently created sheet. Every show replaces the reference, and
    // onDialogDismiss can cancel only these two.
    private var modeSheet: ActionSheet? = null
    private var recordSheet: ActionSheet? = null

    // Builds a new sheet on every call, adding one button per entry, and each button captures its
    // own id. A click sends action 4 for property 90180 and action 5 for 90178; any other property
    // sends nothing.
    private fun showModeSheet(buttons: Variant.List?, property: Int?) {
        modeSheet = ActionSheetHelper.create(this)
        modeSheet?.let { actionSheet ->
            buttons?.forEach {
                val map = it.asMap()
                val wording = map.getString("wording")
                val id = map.getInt("id")
                actionSheet.addButton(wording, 0, 0, 0, object : ActionSheet2.OnButtonClickListener {
                    override fun onClick(
                        v: View,
                        btnId: Int,
                        btnInfo: ActionSheet2.ActionSheetItem
                    ) {
                        val data = Variant.newMap()
                        data.set("id", id)
                        when (property) {
                            90180 -> {
                                getViewModel()
                                    .handle(4, data)
                            }
                            90178 -> {
                                getViewModel().handle(5, data)
                            }
                        }
                    }
                })
            }
            // The sheet-level listener dismisses the sheet when a button is clicked.
            actionSheet.setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                override fun onClick(v: View, btnId: Int, btnInfo: ActionSheet2.ActionSheetItem) {
                    actionSheet.dismissAnimated()
                }
            })
            actionSheet.setOnDialogDismissListener { }
            // Besides the cancel button, the sheet's button list is empty when buttons is null or
            // empty.
            actionSheet.addCancelButton(R.string.cancel)
            actionSheet.showAnimated()
        }
    }

    @VMProperty(name = 90177)
    fun onRecordDialogShow(data: Variant.List) {
        Logger.log(7, "Log", "onRecordDialogShow: $data", null, "AllSettingRecyclerView.kt", "onRecordDialogShow", 216)
        showRecordSheet(data.copy())
    }

    // Follows the same pattern as showModeSheet, but every button sends action 3 with its captured
    // id.
    private fun showRecordSheet(buttons: Variant.List?) {
        recordSheet = ActionSheetHelper.create(this)
        recordSheet?.let { actionSheet ->
            buttons?.forEach {
                val map = it.asMap()
                val wording = map.getString("wording")
                val id = map.getInt("id")

                actionSheet.addButton(wording, 0, 0, 0, object : ActionSheet2.OnButtonClickListener {
                    override fun onClick(
                        v: View,
                        btnId: Int,
                        btnInfo: ActionSheet2.ActionSheetItem
                    ) {
                        val data = Variant.newMap()
                        data.set("id", id)
                        getViewModel().handle(3, data)
                    }
                })
            }
            actionSheet.setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                override fun onClick(v: View, btnId: Int, btnInfo: ActionSheet2.ActionSheetItem) {
                    actionSheet.dismissAnimated()
                }
            })
            actionSheet.addCancelButton(R.string.cancel)
            actionSheet.showAnimated()
        }
    }

    // The Boolean is only logged. Whichever tracked sheet is showing is cancelled, and a sheet
    // that is not showing is left alone.
    @VMProperty(name = 90176)
    fun onDialogDismiss(data: Boolean) {
        Logger.log(7, "Log", "onDialogDismiss: $data", null, "AllSettingRecyclerView.kt", "onDialogDismiss", 243)
        if (modeSheet?.isShowing == true) {
            modeSheet?.cancel()
        }
        if (recordSheet?.isShowing == true) {
            recordSheet?.cancel()
        }
    }

    // Maps a setting id to the view id assigned to its list item
    private fun getItemViewId(id: Int): Int {
        // Only the listed ids map to a view id. Gaps such as 4, 5, 8 and 33 fall through to the
        // exception. For example, id 3 gives allsettings_item_lockmeeting, while id 4 throws
        // IllegalArgumentException.
        val viewId = when (id) {
            0 -> R.id.allsettings_item_mutewhenjoin
            1 -> R.id.allsettings_item_allowunmute_byself
            2 -> R.id.allsettings_item_member_inouttone
            3 -> R.id.allsettings_item_lockmeeting
            6 -> R.id.allsettings_item_loginusers_only
            7 -> R.id.allsettings_item_sharescreen_hostonly
            9 -> R.id.allsettings_item_openwater_mark
            10 -> R.id.allsettings_item_openelapsed_time
            11 -> R.id.allsettings_item_voiceactivated
            12 -> R.id.allsettings_item_audionoise_reduction
            13 -> R.id.allsettings_item_videonoise_reduction
            14 -> R.id.allsettings_item_musicmode
            15 -> R.id.allsettings_item_audiobwe
            16 -> R.id.allsettings_item_audiosmart
            17 -> R.id.allsettings_item_videomirror
            18 -> R.id.allsettings_item_lowlight
            19 -> R.id.allsettings_item_payinfo
            20 -> R.id.allsettings_item_networkdetect
            21 -> R.id.allsettings_item_feedback
            22 -> R.id.allsettings_item_facebeauty
            23 -> R.id.allsettings_item_chatauthority
            24 -> R.id.allsettings_item_docupload_onlyhost
            25 -> R.id.allsettings_item_automovemember_intowaitingroom
            26 -> R.id.allsettings_item_floatmic_enable
            27 -> R.id.allsettings_item_hidemeeting_codeandpassword
            28 -> R.id.allsettings_item_recordauthority
            29 -> R.id.allsettings_item_membership_limit
            30 -> R.id.allsettings_item_showbullet
            31 -> R.id.allsettings_item_newmsgtip
            32 -> R.id.allsettings_item_audiomode
            34 -> R.id.allsettings_item_bandwidthsaving
            35 -> R.id.allsettings_item_exportmembers
            36 -> R.id.allsettings_item_allowredpacket
            37 -> R.id.allsettings_item_chatsetting
            38 -> R.id.allsettings_item_allowguestsharescreen
            39 -> R.id.allsettings_item_allowaudiencehandsup
            40 -> R.id.allsettings_item_allowaudienceemoji
            41 -> R.id.allsettings_item_allowaudiencevideo
            42 -> R.id.allsettings_item_cloudvideoswitch
            else -> throw  IllegalArgumentException("viewId invalid")
        }
        return viewId
    }

    // The listeners are attached once in init and read the holder's current item when the event
    // fires, so on a recycled holder they act on the row that was bound last.
    private inner class SettingViewHolder(itemView: View) : ListViewHolder<SettingItem>(itemView) {
        init {
            // Returning true consumes every touch, so the switch never toggles itself. Its checked
            // state changes only when a new list is bound and onBind sets isChecked. On ACTION_UP
            // the row's map is sent as action 0.
            swLabSetting.setOnTouchListener { _: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    getViewModel().handle(0, item.toVariantMap())
                }
                return@setOnTouchListener true
            }
            itemView.setOnClickListener {
                // Tracing the condition: a supported switch is ignored here because its touch
                // listener handles it, and headers and labels (isSupport true by default) are
                // ignored too. An unsupported switch fails both tests and sends action 0, as does
                // every plain row; a plain row with a red-dot path also forwards the click to the
                // dot.
                if ((item.isSwitch || item.isTitle || item.isLabel) && (item.isSupport || item.isSwitch.not())) {
                } else {
                    getViewModel().handle(0, item.toVariantMap())
                    if (item.redDotPath.isNotEmpty()) {
                        settingRedDot.performClick()
                    }
                }
            }
        }

        /**
         * Holders are recycled, so each branch resets the shared views. Header and label rows get
         * view id 0 here.
         */
        override fun onBind(position: Int, item: SettingItem) {
            itemView.id = item.viewId
            itemView.isEnabled = true
            if (item.isTitle) {
                llTitle.visibility = View.VISIBLE
                clLabSettingItem.visibility = View.GONE
                tvLabSettingTitle.text = item.groupTitle
            } else if (item.isLabel) {
                titleLabel.visibility = View.VISIBLE
                titleLabSetting.visibility = View.GONE
                llTitle.visibility = View.GONE
                clLabSettingItem.visibility = View.VISIBLE
                tvItemArrow.visibility = View.GONE
                tvItemContent.visibility = View.GONE
                swLabSetting.visibility = View.GONE
                titleLabel.text = item.label
                clLabSettingItem.setBackgroundResource(R.color.white)
            } else if (item.isSwitch) {
                llTitle.visibility = View.GONE
                titleLabSetting.visibility = View.VISIBLE
                titleLabel.visibility = View.GONE
                clLabSettingItem.visibility = View.VISIBLE
                tvItemArrow.visibility = View.GONE
                tvItemContent.visibility = View.GONE
                swLabSetting.visibility = View.VISIBLE
                titleLabSetting.text = item.name
                // Unsupported switches are disabled. The background is set for supported ones
                // alone.
                if (item.isSupport) {
                    swLabSetting.isEnabled = true
                    swLabSetting.isChecked = item.checked
                    clLabSettingItem.setBackgroundResource(R.color.white)
                } else {
                    swLabSetting.isEnabled = false
                    swLabSetting.isChecked = item.checked
                }
            } else {
                titleLabel.visibility = View.GONE
                llTitle.visibility = View.GONE
                clLabSettingItem.visibility = View.VISIBLE
                swLabSetting.visibility = View.GONE
                // A locked row hides the arrow. The content text uses the disabled color when the
                // row is disabled or locked, while only enable controls itemView.isEnabled.
                tvItemArrow.visibility = if (item.isLock) View.GONE else View.VISIBLE
                itemView.isEnabled = item.enable
                if (item.enable && !item.isLock) {
                    tvItemContent.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            context,
                            R.color.setting_lab_beauty_statue_enable_text_color
                        )
                    )
                } else {
                    tvItemContent.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            context,
                            R.color.setting_lab_beauty_statue_disable_text_color
                        )
                    )
                }
                tvItemContent.visibility = View.VISIBLE
                tvItemContent.text = item.content
                titleLabSetting.visibility = View.VISIBLE
                titleLabSetting.text = item.name
            }
            if (item.redDotPath.isNotEmpty()) {
                settingRedDot.visibility = View.VISIBLE
                settingRedDot.setRedDotPath(item.redDotPath)
            } else {
                settingRedDot.visibility = View.GONE
            }
            ivInmeetingItemTips.visibility = if (item.isNew) View.VISIBLE else View.GONE

            subTitleLabSetting.text = item.subTitle
            clDesc.visibility = if (item.showDesc) View.VISIBLE else View.GONE
            // Divider rules: a header gets no divider. The last row, a row with addDivider, or a
            // row with a description gets the long one. Every other row gets the short one. For
            // example, in a 5-row list, position 4 always gets the long divider.
            if (item.isTitle) {
                item_setting_divider_long.visibility = View.GONE
                item_setting_divider_short.visibility = View.GONE
            } else if (position == getAdapter()!!.itemCount - 1 || item.addDivider || item.showDesc) {
                item_setting_divider_long.visibility = View.VISIBLE
                item_setting_divider_short.visibility = View.GONE
            } else {
                item_setting_divider_long.visibility = View.GONE
                item_setting_divider_short.visibility = View.VISIBLE
            }
            // Labels never show the short divider, although the rule above may still give them the
            // long one.
            if (item.isLabel) {
                item_setting_divider_short.visibility = View.GONE
            }
            // divider_line is separate from the long and short dividers and depends only on
            // addDivider.
            if (item.addDivider) {
                divider_line.visibility = View.VISIBLE
            } else {
                divider_line.visibility = View.GONE
            }
            // Sub-level rows are indented by a left padding from resources. All other rows reset
            // it to 0, because a recycled view may still carry the indent.
            if (item.isSubLevel) {
                clLabSettingItem.setPadding(
                    resources.getDimension(R.dimen.setting_in_meeting_left_padding).toInt(),
                    0, 0, 0
                )
            } else {
                clLabSettingItem.setPadding(0, 0, 0, 0)
            }
        }
    }
}
