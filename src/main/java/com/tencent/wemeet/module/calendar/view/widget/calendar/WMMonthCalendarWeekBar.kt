/*
 * Shows a row of weekday labels, inflated from a layout whose children are TextViews. Default
 * names come from string resources, Sunday first. setup stores the delegate and applies its side
 * padding, and it must run before updateWeekTexts, which fills each child with the delegate's
 * names or the defaults.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class WMMonthCalendarWeekBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var WEEK_ARRAY: Array<String>
    private lateinit var delegate: CalendarDelegate

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wm_uikit_calender_month_view_weekbar, this, true)
        setBackgroundColor(Color.WHITE)
        gravity = Gravity.CENTER_VERTICAL
        // Index 0 is Sunday, matching the child order that updateWeekTexts writes into.
        WEEK_ARRAY = arrayOf(
            context!!.getString(R.string.week_sunday), context.getString(R.string.week_monday),
            context.getString(R.string.week_tuesday), context.getString(R.string.week_wednesday),
            context.getString(R.string.week_thursday), context.getString(R.string.week_friday),
            context.getString(R.string.week_saturday)
        )
    }

    fun setup(delegate: CalendarDelegate) {
        this.delegate = delegate
        setPadding(delegate.calendarPaddingLeft(), 0, delegate.calendarPaddingRight(), 0)
    }

    fun updateWeekTexts() {
        var i = 0
        // Child i gets name i, so every child must be a TextView and there must be no more
        // children than names.
        while (i < childCount) {
            (getChildAt(i) as TextView).text = getWeekText(i)
            i++
        }
    }

    private fun getWeekText(index: Int): String {
        // An empty delegate array falls back to the resource names.
        return if (delegate.weekArray.isEmpty()) WEEK_ARRAY[index]
        else delegate.weekArray[index]
    }

}
