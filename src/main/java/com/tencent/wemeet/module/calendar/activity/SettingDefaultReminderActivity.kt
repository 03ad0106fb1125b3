/*
 * Shows the default reminder setting layout as a bottom sheet as tall as the screen minus the
 * status bar, and routes the back key to the reminder view's view model.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

class SettingDefaultReminderActivity : BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(
            R.layout.activity_setting_default_reminder,
            parent,
            false
        )
    }

    override fun getSheetHeightPx(context: Context, screenHeightPx: Int): Int {
        // For example, a 1920 px screen with a 72 px status bar gives a 1848 px sheet.
        return screenHeightPx - DeviceUtil.getStatusBarHeight(context)
    }

    /**
     * super.onBackPressed is never called, so back does not close the sheet by itself; what
     * happens depends on how the view model handles the code passed to handle.
     */
    override fun onBackPressed() {
        // Intercept back key events and hand them to the view model.
        findViewById<SettingDefaultReminderView>(R.id.settingDefaultReminderView)
            .getViewModel()
            .handle(760035)
    }
}
