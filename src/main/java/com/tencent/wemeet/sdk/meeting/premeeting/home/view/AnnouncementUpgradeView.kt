/*
 * Upgrade view for the home screen that builds on PackageUpgradeView and is bound to view-model
 * type 105. One property opens the update dialog, with the button texts and the visibility of the
 * later button read from the incoming map. Three other alert properties are only logged in this
 * class. State changes go to the base class first, and then a state value of 6 closes the hosting
 * activity.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.upgrade.PackageUpgradeView
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class AnnouncementUpgradeView constructor(
    context: Context,
    attrs: AttributeSet
) : PackageUpgradeView(context, attrs) {

    override val viewModelType get() = 105

    @VMProperty(name = 550033)
    fun showUpgradeDialog(data: Variant.Map) {
        Logger.log(
            7, "Log", "showUpgradeDialog data: $data", null,
            "AnnouncementUpgradeView.kt", "showUpgradeDialog", 20
        )
        // The whole map is passed on with the button labels, so the base class can read any other
        // keys itself; the later button makes the update optional.
        showUpdateDialog(
            data,
            true,
            data.getBoolean("upgrade_later_show"),
            false,
            data.getString("upgrade_now_text"),
            data.getString("upgrade_later_text")
        )
    }

    /**
     * The payload is logged only; this class opens no alert for this property, nor for the two
     * mandatory and origin properties below.
     */
    @VMProperty(name = 550013)
    fun showOptionalPackageUpdateAlertByUpgradeViewModel(data: Variant.Map) {
        Logger.log(
            7, "Log", "showOptionalPackageUpdateAlertByUpgradeViewModel data: $data", null,
            "AnnouncementUpgradeView.kt", "showOptionalPackageUpdateAlertByUpgradeViewModel", 28
        )
    }

    @VMProperty(name = 550014)
    fun showMandatoryPackageUpdateAlertByUpgradeViewModel(data: Variant.Map) {
        Logger.log(
            7, "Log", "showMandatoryPackageUpdateAlertByUpgradeViewModel data: $data", null,
            "AnnouncementUpgradeView.kt", "showMandatoryPackageUpdateAlertByUpgradeViewModel", 33
        )
    }

    @VMProperty(name = 550015)
    fun showOriginPackageUpdateAlertByUpgradeViewModel(data: Variant.Map) {
        Logger.log(
            7, "Log", "showOriginPackageUpdateAlertByUpgradeViewModel data: $data", null,
            "AnnouncementUpgradeView.kt", "showOriginPackageUpdateAlertByUpgradeViewModel", 38
        )
    }

    override fun onStateChange(value: Variant.Map) {
        // The base class handles the state before the check below, so its work for state 6 runs
        // before the activity finishes.
        super.onStateChange(value)
        if (value.getInt("state") == 6) {
            // Closing the activity also takes down this view along with the rest of the screen.
            getActivity().finish()
        }
    }
}
