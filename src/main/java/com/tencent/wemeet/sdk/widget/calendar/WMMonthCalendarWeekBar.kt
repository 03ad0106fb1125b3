/*
 * Shows the row of weekday labels above a month grid. The init block inflates the label views and
 * loads default names starting from Sunday. setup must run before updateWeekTexts, since it stores
 * the CalendarView whose colors, padding, alignment and optional custom names the bar reads. Each
 * child at index i is treated as a TextView and labelled with the name at index i.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 日历周几标志星期bar
 */
@WemeetModule(name = "app")
class WMMonthCalendarWeekBar @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Default names indexed from Sunday at 0.
     */
    var WEEK_ARRAY: Array<String>

    private lateinit var delegate: CalendarView

    init {
        LayoutInflater.from(context).inflate(R.layout.wm_uikit_calender_month_view_weekbar, this, true)
        gravity = Gravity.CENTER_VERTICAL
        // context is dereferenced with !!, so a null context throws here despite the nullable
        // parameter.
        WEEK_ARRAY = arrayOf(
            context!!.getString(R.string.week_sunday),
            context.getString(R.string.week_monday),
            context.getString(R.string.week_tuesday),
            context.getString(R.string.week_wednesday),
            context.getString(R.string.week_thursday),
            context.getString(R.string.week_friday),
            context.getString(R.string.week_saturday)
        )

    }

    fun setup(delegate: CalendarView) {
        this.delegate = delegate


        // Left padding comes from paddingHorizontal and right from paddingVertical; top and bottom
        // stay zero.
        setPadding(delegate.paddingHorizontal, 0, delegate.paddingVertical, 0)
        setBackgroundColor(delegate.weekBarBgColor)
        // Only LEFT maps to start gravity; every other alignment centres the labels.
        val textGravity = when (delegate.weekBarAlign) {
            com.tencent.wemeet.sdk.widget.calendar.TextAlignment.LEFT -> Gravity.START
            else -> Gravity.CENTER
        }
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).gravity = textGravity
            (getChildAt(i) as TextView).setTextColor(delegate.weekBarTextColor)
            (getChildAt(i) as TextView).setPadding(delegate.weekBarTextPaddingStart.toInt(), 0, 0, 0)

        }
    }

    fun updateWeekTexts() {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).text = getWeekText(i)
        }
    }

    // Custom week labels from the delegate take precedence over the default ones
    private fun getWeekText(i: Int): String {
        // A non-empty custom array needs at least childCount entries, or indexing throws.
        return if (delegate.weekArray.isEmpty()) WEEK_ARRAY[i] else delegate.weekArray[i]
    }
}
