/*
 * Supplies pageCount pages to a vertical RecyclerView calendar: every position gets a fresh
 * CalendarDayDrawer, and each bind computes that page's date from the CalendarView's minimum date
 * and week start, then passes the drawer the CalendarView, that date and the shared
 * SelectAnimator.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar.vertical

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.view.widget.calendar.CalendarDayDrawer
import com.tencent.wemeet.module.calendar.view.widget.calendar.SelectAnimator
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper
import com.tencent.wemeet.sdk.widget.calendar.CalendarView

internal class CalendarVerticalAdapter(
    private val mContext: Context,
    private val pageCount: Int,
    private val mDelegate: CalendarView,
    private val mCalendarSelectAnim: SelectAnimator,
) : RecyclerView.Adapter<CalendarItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarItemViewHolder {
        return CalendarItemViewHolder(CalendarDayDrawer(mContext))
    }

    override fun onBindViewHolder(holder: CalendarItemViewHolder, position: Int) {
        // Adds one to the zero-based adapter position, so CalendarHelper receives indexes starting
        // at 1.
        val cal  = CalendarHelper.getCalendarAtPosition(
            mDelegate.minYear,
            mDelegate.minMonth,
            mDelegate.minDay, position + 1, mDelegate.weekStart
        )
        holder.getCalendarItemView().setup(mDelegate)
        holder.getCalendarItemView().setup(cal)
        holder.getCalendarItemView().setup(mCalendarSelectAnim)
    }

    override fun getItemCount() = pageCount

}
