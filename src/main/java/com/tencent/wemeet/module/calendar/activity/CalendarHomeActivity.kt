/*
 * Shows the calendar home screen, gives it a fixed router scheme, and serves as bottom-sheet host
 * and CalendarViewCallback for its views. After base init it calls ScreenUtil.setLightStatusBar
 * with false. It then finds the package-upgrade view and sends command 690053 to that view's view
 * model, so the layout must contain packageUpgradeView. Sheet detachment and all three mask
 * callbacks do nothing.
 */
package com.tencent.wemeet.module.calendar.activity

import android.os.Bundle
import android.view.View
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.CalendarViewCallback
import com.tencent.wemeet.module.calendar.view.widget.CalendarPackageUpgradeView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.util.ScreenUtil

class CalendarHomeActivity : BaseActivity(), BaseBottomSheetFragment.BottomSheetHost, CalendarViewCallback {
    override fun getLayoutId() = R.layout.activity_calendar_home

    /**
     * The getter returns the same fixed URI on every read.
     */
    override val customRouterScheme: String?
        get() = "wecalendar://page/home"

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        ScreenUtil.setLightStatusBar(this, false)

        val packageUpgradeView = findViewById<CalendarPackageUpgradeView>(R.id.packageUpgradeView)
        // Runs once per onPostInit, so the command is sent again each time the activity is
        // recreated.
        packageUpgradeView.getViewModel().handle(690053)
    }

    override fun getBaseActivity(): BaseActivity {
        return this
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun hasCustomStatusBar(): Boolean {
        return false
    }

    override fun onHostDetached() {

    }

    /**
     * The home views ask their host to show or hide its mask; this screen has none.
     */
    override fun showMask(topMargin: Int) {}

    /**
     * The listener is dropped, so clicks the views pass up reach nothing here.
     */
    override fun setClickListener(listener: View.OnClickListener) {}

    override fun hideMask() {}
}
