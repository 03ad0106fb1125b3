/*
 * Bottom-sheet activity that inflates the calendar creation layout against the sheet's parent. It
 * does not attach the layout itself, and it returns a sheet ratio of 1.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity

class CalendarCreateActivity : BaseBottomSheetActivity() {
    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup):View {
        return inflater.inflate(R.layout.activity_calendar_create, parent, false)
    }

    override fun getSheetRatio(context: Context): Float {
        return 1F
    }

}
