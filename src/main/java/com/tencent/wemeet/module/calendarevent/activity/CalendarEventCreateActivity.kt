package com.tencent.wemeet.module.calendarevent.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity

class CalendarEventCreateActivity : BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.calendar_event_create_activity, parent, false)
    }

    /**
     * A ratio of 1 lets the sheet take the full available height instead of the base class ratio.
     */
    override fun getSheetRatio(context: Context): Float {
        return 1f
    }

    override fun getPermissionController(): Boolean {
        return false
    }
}
