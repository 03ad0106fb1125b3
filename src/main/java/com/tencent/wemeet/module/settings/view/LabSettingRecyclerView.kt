/*
 * Shows a list of lab setting rows inside a RecyclerView. The view model pushes the rows as a
 * Variant list of maps; onBindSettingList turns each map into a LabSettingItem with a fixed view
 * id and hands the whole list to the adapter. Each row is bound as a section title, a switch row
 * or an entry row. User actions go back to the view model by the item's type code: a switch toggle
 * sends the type with the new boolean, and a row click sends the type alone. A camera permission
 * request from the view model is answered with its action code once the permission is granted.
 */
package com.tencent.wemeet.module.settings.view

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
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
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.view.CheckBoxUtils
import kotlinx.android.synthetic.main.settings_item_lab_setting.view.*

@WemeetModule(name = "settings")
class LabSettingRecyclerView constructor(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs), MVVMView<StatefulViewModel> {

    // The adapter creates one LabSettingViewHolder for each view it inflates from
    // settings_item_lab_setting, and it keeps the current item list.
    private val labSettingAdapter: ListAdapter2<LabSettingItem> =
        ListAdapter2({ itemView: View -> LabSettingViewHolder(itemView) }, R.layout.settings_item_lab_setting)

    init {
        adapter = labSettingAdapter
        layoutManager = LinearLayoutManager(context)

        // A change duration of zero makes rebinding a row, for example after a toggle, update in
        // place without a visible change animation.
        itemAnimator?.changeDuration = 0
    }

    // Flags describe how a row looks and acts. viewId is a var because it is filled in after
    // construction from the type code.
    data class LabSettingItem(
        val type: Int,
        val name: String = "",
        val desc: String = "",
        val isTitle: Boolean,
        val isSwitch: Boolean,
        val isEntry: Boolean,
        val enable: Boolean,
        val isSupport: Boolean,
        val disableStatusTxt: Boolean,
        val section: Boolean,
        var viewId: Int = 0,
        val isNew: Boolean = false,
        val redDotPath: String = ""
    )

    // Inner, so the holder can call the outer view's getViewModel and reach its adapter for the
    // item count.
    private inner class LabSettingViewHolder(itemView: View) : ListViewHolder<LabSettingItem>(itemView) {
        init {
            // The listener is attached once per holder but reads the holder's item when it fires,
            // so after recycling it reports the type of the row that is bound now. Toggles on rows
            // whose item is not supported are not sent.
            itemView.findViewById<CheckBox>(R.id.swLabSetting)!!.let { it ->
                CheckBoxUtils.setCheckedChangeListener(it) { checkBox, isChecked ->
                    if (item.isSupport) {
                        getViewModel().handle(
                            item.type,
                            Variant.ofBoolean(isChecked)
                        )
                    }
                }
            }
        }

        override fun onBind(position: Int, item: LabSettingItem) {
            // Gives each row a stable id taken from its type, so the same setting always carries
            // the same view id across rebinds.
            this.itemView.id = item.viewId
            this.itemView.titleLabSetting.text = item.name
            this.itemView.subTitleLabSetting.text = item.desc
            CheckBoxUtils.setChecked(this.itemView.swLabSetting, item.enable, false)

            // The section title is hidden first and shown again only for title rows below, so a
            // recycled title view does not leak into a normal row.
            this.itemView.tvLabSettingTitle.visibility = View.GONE
            if (item.redDotPath.isNotEmpty()) {
                this.itemView.settingRedDot.visibility = View.VISIBLE
                this.itemView.settingRedDot.setRedDotPath(item.redDotPath)
            } else {
                this.itemView.settingRedDot.visibility = View.GONE
            }
            if (item.isTitle) {
                this.itemView.tvLabSettingTitle.text = item.name
                this.itemView.tvLabSettingTitle.visibility = View.VISIBLE
                this.itemView.clLabSettingItem.visibility = View.GONE
                // Title rows hide the whole item body. The desc check further down can still show
                // the subtitle again if desc is not empty.
                this.itemView.subTitleLabSetting.visibility = View.GONE
            } else {
                this.itemView.tvLabSettingTitle.visibility = View.GONE
                this.itemView.clLabSettingItem.visibility = View.VISIBLE
            }
            this.itemView.ivItemTips.visibility = if (item.isNew) View.VISIBLE else View.GONE
            if (item.desc.isNotEmpty()) {
                this.itemView.subTitleLabSetting.visibility = View.VISIBLE
            } else {
                this.itemView.subTitleLabSetting.visibility = View.GONE
            }

            if (item.isSwitch) {
                this.itemView.swLabSetting.visibility = View.VISIBLE
                this.itemView.swLabSetting.isEnabled = true
                // Only supported switch rows lose the item background. Unsupported ones stay
                // visible but disabled, so the user cannot toggle them.
                if (item.isSupport) {
                    this.itemView.clLabSettingItem.background = null
                } else {
                    this.itemView.swLabSetting.isEnabled = false
                }
            } else {
                this.itemView.swLabSetting.visibility = View.GONE
            }

            if (item.isEntry) {
                this.itemView.tvItemContent.visibility = View.VISIBLE
                if (item.isSupport) {
                    this.itemView.tvItemArrow.visibility = View.VISIBLE
                    if (item.enable) {
                        this.itemView.tvItemContent.setTextColor(this@LabSettingRecyclerView.context.resources.getColor(R.color.setting_lab_beauty_statue_enable_text_color))
                        this.itemView.tvItemContent.setText(this@LabSettingRecyclerView.context.resources.getText(R.string.meeting_lab_tab_background_blur_state_enable))
                    } else {
                        this.itemView.tvItemContent.setTextColor(this@LabSettingRecyclerView.context.resources.getColor(R.color.setting_lab_beauty_statue_disable_text_color))
                        this.itemView.tvItemContent.setText(this@LabSettingRecyclerView.context.resources.getText(R.string.meeting_lab_tab_background_blur_state_disable))
                    }
                    // This comes after the enable or disable text is set, so the text colour stays
                    // but the status text is blanked. It applies only to supported entries.
                    if (item.disableStatusTxt) {
                        this.itemView.tvItemContent.text = ""
                    }
                } else {
                    this.itemView.tvItemArrow.visibility = View.GONE
                    this.itemView.tvItemContent.setTextColor(this@LabSettingRecyclerView.context.resources.getColor(R.color.setting_lab_beauty_statue_disable_text_color))
                    this.itemView.tvItemContent.setText(this@LabSettingRecyclerView.context.resources.getText(R.string.meeting_lab_tab_background_blur_state_disable))
                }
            } else {
                this.itemView.tvItemArrow.visibility = View.GONE
                this.itemView.tvItemContent.visibility = View.GONE
            }

            // The last row gets the long divider and every other row gets the short one. For
            // example, with 5 items, position 4 is the last row.
            if (position == adapter!!.itemCount - 1) {
                this.itemView.item_setting_divider_long.visibility = View.VISIBLE
                this.itemView.item_setting_divider_short.visibility = View.GONE
            } else {
                this.itemView.item_setting_divider_long.visibility = View.GONE
                this.itemView.item_setting_divider_short.visibility = View.VISIBLE
            }

            // Any row with a visible subtitle also shows the long divider, whatever its position.
            // This step overrides the position rule above, so it has to stay after it.
            if (this.itemView.subTitleLabSetting.visibility == View.VISIBLE) {
                this.itemView.item_setting_divider_long.visibility = View.VISIBLE
            }
        }

        override fun onItemClick(position: Int, item: LabSettingItem) {
            // Supported switches are handled by the check box listener instead
            if (item.isSwitch && (item.isSupport || !item.isSwitch)) {
                return
            }

            // Entries, titles and unsupported switches send only their type code, with no value
            // attached.
            getViewModel().handle(item.type)

            if (item.redDotPath.isNotEmpty()) {
                // Passes the click on to the red dot view, but only for rows that have a red dot
                // path.
                this.itemView.settingRedDot.performClick()
            }
        }
    }

    @VMProperty(name = 90063)
    fun onBindSettingList(data: Variant.List) {
        // The whole list is rebuilt on each push and then replaces the adapter's items, so rows
        // that are no longer in the data disappear.
        var tempList = ArrayList<LabSettingItem>()

        for (i in 0 until data.sizeDeprecated()) {
            val item = data.get(i).asMap()
            // type, name, is_switch, is_support and section are read without a has check. Every
            // other key falls back to false or an empty string when it is missing.
            var itemTmp = LabSettingItem(
                item.getInteger("type").toInt(),
                item.getString("name"),
                if (item.has("desc")) item.getString("desc") else "",
                if (item.has("is_title")) item.getBoolean("is_title") else false,
                item.getBoolean("is_switch"),
                if (item.has("is_entry")) item.getBoolean("is_entry") else false,
                if (item.has("enable")) item.getBoolean("enable") else false,
                item.getBoolean("is_support"),
                if (item.has("disable_status_txt")) item.getBoolean("disable_status_txt") else false,
                item.getBoolean("section"),
                0,
                if (item.has("is_new")) item.getBoolean("is_new") else false,
                if (item.has("red_dot_path")) item.getString("red_dot_path") else ""
            )
            // Each setting type gets a fixed view id
            itemTmp.viewId = when (itemTmp.type) {
                // For example, an item with type 13 gets labsettings_item_cloudvideoswitch. Any
                // type not listed here, such as 9 or 22, gets id 0.
                0 -> R.id.labsettings_item_previewcamera
                1 -> R.id.labsettings_item_bgblur
                10 -> R.id.labsettings_item_musicmode
                2 -> R.id.labsettings_item_lowlight
                3 -> R.id.labsettings_item_videodenoise
                4 -> R.id.labsettings_item_audiodenoise
                11 -> R.id.labsettings_item_clickitem
                12 -> R.id.labsettings_item_bgblurpreview
                13 -> R.id.labsettings_item_cloudvideoswitch
                14 -> R.id.labsettings_item_updateui
                15 -> R.id.labsettings_item_mirrorswitch
                16 -> R.id.labsettings_item_filtertype
                17 -> R.id.labsettings_item_filterlevel
                18 -> R.id.labsettings_item_beautyitemtype
                19 -> R.id.labsettings_item_beautyitemlevel
                20 -> R.id.labsettings_item_switchcamera
                21 -> R.id.labsettings_item_beautyfilter_total
                23 -> R.id.labsettings_item_beautyreset
                24 -> R.id.labsettings_item_beautyfilter_settingpage
                25 -> R.id.labsettings_item_beautylevelchange
                26 -> R.id.labsettings_item_filterlevelchange
                5 -> R.id.labsettings_item_audiobwe
                6 -> R.id.labsettings_item_audiosmart
                7 -> R.id.labsettings_item_setfacebeauty
                8 -> R.id.labsettings_item_facebeauty
                else -> 0
            }
            tempList.add(itemTmp)
        }

        labSettingAdapter.setItems(tempList)
    }

    fun notifyViewModelReady() {
        // Sends code 14 with a true value on the same handle path that switch toggles use. 14 is
        // also the type code that is mapped to the updateui item above.
        getViewModel().handle(14, Variant.ofBoolean(true))
    }

    override val viewModelType: Int get() = 4

    @VMProperty(name = 90066)
    fun onCameraPermissionRequest(data: Variant.Map) {
        // The action code is kept so it can be sent back to the view model once the camera
        // permission is granted.
        val actionType = data.getInt("action")
        when (actionType) {
            else -> {
                (getActivity() as BaseActivity).requestPermission(
                    Manifest.permission.CAMERA, "", "", "", "", "", false,
                    object : BaseActivity.PermissionCallback {
                        override fun onPermissionGranted(permission: String) {
                            // Only a CAMERA grant sends the action code back. Any other permission
                            // in the callback is ignored, and no branch handles a denial.
                            when (permission) {
                                Manifest.permission.CAMERA -> {
                                    this@LabSettingRecyclerView.getViewModel().handle(actionType)
                                }
                            }
                        }
                    }
                )
            }
        }
    }

    companion object
}
