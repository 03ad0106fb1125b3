/*
 * Presents the event layout in a white bottom sheet with a sheet ratio of 0.6 that dims while it
 * is dragged. The activity also implements BottomSheetHost, returning itself as the host's base
 * activity.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment

class EventBottomSheetActivity : BaseBottomSheetActivity(), BaseBottomSheetFragment.BottomSheetHost {

    /**
     * Lets BottomSheetHost callers reach this activity as a BaseActivity.
     */
    override fun getBaseActivity(): BaseActivity = this

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.activity_calendar_event_bottom_sheet, parent, false)
    }

    override fun getSheetRatio(context: Context): Float = 0.6f

    override fun getBackgroundColor(context: Context): Int = Color.WHITE

    /**
     * Detaching the host triggers nothing in this activity.
     */
    override fun onHostDetached() {}

    override fun shouldDimOnSlide(): Boolean = true
}
