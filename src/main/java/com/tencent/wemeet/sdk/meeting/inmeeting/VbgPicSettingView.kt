/*
 * Shows virtual background settings and connects them with the view model in both directions.
 * Pushed values update the camera id, the mirror checkbox and the background list. The list is
 * converted into items for the hosting UserSettingVirtualbackground activity. User actions go the
 * other way: the checkbox listener and the add, delete, set and send methods each pass a Variant
 * to the view model's handle with its own action code.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.util.AttributeSet
import android.content.Context
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class VbgPicSettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Latest camera id pushed by the view model; it starts empty.
     */
    private var cameraId = ""

    @VMProperty(name = 90083)
    fun handleCameraUpdate(cameraID: String) {
        if (cameraID != cameraId) {
            cameraId = cameraID
        }
    }

    @VMProperty(name = 90086)
    fun bkgListUpdate(value: Variant.List) {
        // The hosting activity must be a UserSettingVirtualbackground, or this cast throws.
        val ctx = getActivity() as UserSettingVirtualbackground
        val items = ArrayList<UserSettingVirtualbackground.VirtualBackgroundItem>()
        for (index in 0 until value.sizeDeprecated()) {
            val item = value.get(index).asMap()
            items.add(UserSettingVirtualbackground.VirtualBackgroundItem().apply {
                // is_video, is_new and text are optional and default to false and an empty string.
                // is_selected, type and path are read without a presence check.
                isVideo = item.has("is_video") && item.getBoolean("is_video")
                isSelected = item.getBoolean("is_selected")
                hasNewHint = item.has("is_new") && item.getBoolean("is_new")
                type = item.getInt("type")
                this.text = if (item.has("text")) item.getString("text") else ""
                this.path = item.getString("path")
            })
            // Each selected entry is reported as it is reached, before setItems runs. For example,
            // with three entries where only the second is selected, setSelectedIndex(1) runs first
            // and then all three items are passed.
            if (items.last().isSelected) ctx.setSelectedIndex(index)
        }
        ctx.setItems(items)
        Logger.log(7, "Log", "VirtualBgSettingsVm_kBkgList=$value", null, "UserSettingVirtualbackground.kt", "bkgListUpdate", 85)
    }

    @VMProperty(name = 90090)
    fun mirrorHorizSwitch(value: Boolean) {
        val cb = findViewById<CheckBox>(R.id.UserSelectPannelSwitch)
        // Changing the checked state here also fires the listener set in onFinishInflate, which
        // sends the new state back to the view model.
        cb.isChecked = value
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<CheckBox>(R.id.UserSelectPannelSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                getViewModel().handle(4, Variant.ofMap("switch_enable" to isChecked))
            }
    }

    fun deleteBkg(value: Variant.Map) {
        getViewModel().handle(2, value)
    }

    fun addBkg(value: Variant.Map) {
        getViewModel().handle(0, value)
    }

    fun setBkg(value: Variant.Map) {
        getViewModel().handle(1, value)
    }

    fun sendBkgList(value: Variant.List) {
        getViewModel().handle(5, value)
    }

    override val viewModelType get() = 78

}
