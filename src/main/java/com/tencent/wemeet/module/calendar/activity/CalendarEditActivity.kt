/*
 * Shows the calendar edit screen and acts as its own bottom-sheet host with a transparent status
 * bar. After base init it calls ScreenUtil.setLightStatusBar with false. Unlike the detail screen,
 * a sheet detaching changes nothing here.
 */
package com.tencent.wemeet.module.calendar.activity

import android.os.Bundle
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.util.ScreenUtil

class CalendarEditActivity : BaseActivity(), BaseBottomSheetFragment.BottomSheetHost {
    override fun getLayoutId() = R.layout.activity_calendar_edit

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        ScreenUtil.setLightStatusBar(this, false)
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

    /**
     * Left empty: no overlay or other state is touched when a sheet detaches.
     */
    override fun onHostDetached() {

    }
}
