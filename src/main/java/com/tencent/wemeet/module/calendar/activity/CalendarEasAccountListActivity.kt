/*
 * Shows the EAS account list and gives its list view a function that asks for read-calendar
 * permission and returns the outcome as a Boolean. onPostInit sets that function on the view. When
 * the view calls it with a callback, CalendarPermissionManager runs the request, and the
 * PermissionCallback passes grant or denial to that callback and logs a guide-explore statistic. A
 * flag local to each call records whether a rationale or settings-guide dialog appeared, and that
 * flag feeds the statistic's second argument.
 */
package com.tencent.wemeet.module.calendar.activity

import android.os.Bundle
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.CalendarEasAccountListView
import com.tencent.wemeet.module.calendarevent.asr.CalendarPermissionManager
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ExploreStats
import com.tencent.wemeet.sdk.util.log.LogHelper

class CalendarEasAccountListActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.calendar_eas_account_list

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        // The layout must contain thirdAccountListView, because the result is used directly.
        findViewById<CalendarEasAccountListView>(R.id.thirdAccountListView).requestPermissionExecution =
            PermissionRequestFunction()
    }

    /**
     * A function that takes the result callback; each call starts a new request with its own popup
     * flag, so earlier requests don't affect it.
     */
    internal inner class PermissionRequestFunction : (Function1<Boolean, Unit>) -> Unit {
        override fun invoke(onResult: (Boolean) -> Unit) {
            // Set once a rationale or the settings guide has been shown
            var isPopupShown = false
            CalendarPermissionManager.requestReadCalendarPermission(
                this@CalendarEasAccountListActivity,
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted(permission: String) {
                        onResult(true)
                        // The caller gets the result first; the statistic's third argument 0 marks
                        // a grant, and its second is 1 only if a popup appeared in this request.
                        ExploreStats.reportCalendarGuideExplore(1, if (isPopupShown) 1 else 0, 0)
                    }

                    override fun onPermissionDenied(permission: String, canRetry: Boolean) {
                        onResult(false)
                        // Third argument 1 marks a denial; the second is also 1 when canRetry is
                        // false, e.g. no popup with canRetry false gives (1, 1, 1), and no popup
                        // with canRetry true gives (1, 0, 1).
                        ExploreStats.reportCalendarGuideExplore(
                            1,
                            if (isPopupShown || !canRetry) 1 else 0,
                            1
                        )
                    }

                    override fun onDialogAction(action: Int) {
                        // Dialog taps report popup flag 1 and a third argument of 2 for action 0,
                        // or 1 for any other action; onResult is not called from here.
                        ExploreStats.reportCalendarGuideExplore(1, 1, if (action == 0) 2 else 1)
                    }

                    override fun onShowRationale() {
                        LogHelper.error(
                            "Statistics onShowRationale",
                            "CalendarEasAccountListActivity.kt",
                            "onShowRationale",
                            49
                        )
                        // A grant or denial later in this same request then reports 1 as its
                        // second argument.
                        isPopupShown = true
                    }

                    override fun onShowSettingsGuideDialog() {
                        LogHelper.error(
                            "Statistics onShowSettingsGuideDialog",
                            "CalendarEasAccountListActivity.kt",
                            "onShowSettingsGuideDialog",
                            54
                        )
                        isPopupShown = true
                    }
                })
        }
    }
}
