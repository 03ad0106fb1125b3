/*
 * Binds a settings-list view model (type 3) to the hosting CalendarActivity, turning bound
 * properties into the header title, the tips text and a meeting item. Attaching the view model
 * captures the activity and at once reports CalendarSettings.isUserSettingsChanged with code 1.
 * Each bound list keeps a copy of an entry's map, and its first entry sets the local name, content
 * and checked fields as well as CalendarSettings. sendVariant later hands the kept map back with
 * code 0. Calls to the activity are skipped while it is still null, that is, before attachment.
 */
package com.tencent.wemeet.module.settings.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.wemeet.module.settings.activity.CalendarActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.calendar.CalendarSettings

@WemeetModule(name = "settings")
class CalendarView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    var title: String = ""

    var subTitle: String = ""

    var name = ""

    var content = ""

    /**
     * Set from the first bound list entry or through setCheck, but only onBindSettingList also
     * pushes it to CalendarSettings.
     */
    private var checked = false

    private var activity: CalendarActivity? = null

    fun setCheck(bool: Boolean) {
        checked = bool
    }

    override val viewModelType: Int
        get() = 3

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private var variant: Variant? = null

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // The cast throws if the host is not a CalendarActivity, so this view can only be used
        // inside that screen.
        activity = getActivity() as CalendarActivity
        sendCalendarState()
    }

    @VMProperty(name = 460258)
    fun onBindSettingList(data: Variant.List) {
        val settingList = ArrayList<UserListSettingRecyclerView.SettingItem>()
        for (index in 0 until data.sizeDeprecated()) {
            val dataMap = data[index].asMap()
            // Overwritten on each pass, so after the loop it holds a copy of the last entry's map,
            // which is what sendVariant sends.
            variant = dataMap.variant.copy()
            settingList.add(
                UserListSettingRecyclerView.SettingItem(
                    is_title = dataMap.has("is_title") && dataMap.getBoolean("is_title"),
                    name = dataMap.getString("name"),
                    subTitle = dataMap.getString("desc"),
                    checked = dataMap.has("checked") && dataMap.getBoolean("checked")
                )
            )
        }
        // Only the first entry is applied here; an empty list leaves the fields, CalendarSettings
        // and the activity unchanged.
        if (settingList.isNotEmpty()) {
            settingList[0].apply {
                this@CalendarView.name = this.name
                this@CalendarView.content = this.subTitle
                this@CalendarView.checked = this.isChecked()
                CalendarSettings.setCreateMeetingForLoginTime(this@CalendarView.checked)
                activity?.setTipsVisible(this.isChecked())
                activity?.updateMeetingItem(this.isChecked(), this.name, this@CalendarView.content)
            }
        }
    }

    fun sendVariant() {
        // Nothing is sent until a list has been bound and the user settings are marked as changed.
        if (CalendarSettings.isUserSettingsChanged && variant != null) {
            val variantReceiver = getViewModel()
            variantReceiver.handle(0, variant!!)
        }
    }

    private fun sendCalendarState() {
        val vm = getViewModel()
        vm.handle(1, Variant.CREATOR.ofBoolean(CalendarSettings.isUserSettingsChanged))
    }

    @VMProperty(name = 460260)
    fun onSubTitle(data: Variant) {
        subTitle = data.asString()
        activity?.setTipsText(subTitle)
    }

    @VMProperty(name = 460259)
    fun onTitle(data: Variant) {
        title = data.asString()
        activity?.setHeaderTitle(title)
    }
}
