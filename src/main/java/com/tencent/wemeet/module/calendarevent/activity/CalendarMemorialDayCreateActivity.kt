/*
 * Hosts the memorial day creation layout in a bottom sheet and acts as a BottomSheetHost, handing
 * itself to sheet fragments as their BaseActivity.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment

class CalendarMemorialDayCreateActivity :
    BaseBottomSheetActivity(), BaseBottomSheetFragment.BottomSheetHost {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.calendar_memorial_day_create_activity, parent, false)

    override fun getBaseActivity(): BaseActivity = this

    /**
     * Nothing is released or reset when a hosted sheet fragment detaches.
     */
    override fun onHostDetached() {
    }

    /**
     * A ratio of 1 asks for the full available height, and inset padding is turned off for this
     * sheet.
     */
    override fun getSheetRatio(context: Context): Float = 1f

    override fun shouldApplyInsetPadding(): Boolean {
        return false
    }

}
