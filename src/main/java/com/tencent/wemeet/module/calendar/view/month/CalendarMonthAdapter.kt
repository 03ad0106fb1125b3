/*
 * Pages are shown in a RecyclerView of fixed size, one EventMonthView per position. Binding turns
 * the position into a calendar date offset from the delegate's minimum year, month and day, then
 * hands the view its delegate, date, select animator and weather cache before it refreshes.
 */
package com.tencent.wemeet.module.calendar.view.month

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.module.calendar.weather.WeatherInfoCache
import com.tencent.wemeet.module.calendar.view.widget.calendar.SelectAnimator
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper
import com.tencent.wemeet.sdk.widget.calendar.CalendarView

class CalendarMonthAdapter constructor(
    private val context: Context,
    private val pageCount: Int,
    private val delegate: CalendarView,
    private val selectAnim: SelectAnimator,
    private val weatherCache: WeatherInfoCache,
) : RecyclerView.Adapter<MonthItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthItemViewHolder {
        // Every holder gets a fresh EventMonthView built from the adapter's context; viewType and
        // the parent group play no part, so all items share one view type.
        return this.createMonthHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: MonthItemViewHolder, position: Int) {
        this.bindMonth(holder, position)
    }

    fun createMonthHolder(group: ViewGroup, viewType: Int): MonthItemViewHolder {
        return MonthItemViewHolder(EventMonthView(context))
    }

    fun bindMonth(holder: MonthItemViewHolder, position: Int) {
        // The date index is position + 1, so position 0 asks getTargetCalendar for index 1. The
        // delegate's weekStart is passed along with it.
        val customDate = CalendarHelper.getTargetCalendar(
            this.delegate.minYear,
            this.delegate.minMonth,
            this.delegate.minDay,
            position + 1,
            this.delegate.weekStart
        )
        // The three setup calls and bindWeather run before refreshItems, so the refresh happens
        // only after the view holds the delegate, date, animator and weather cache.
        holder.monthView.setup(this.delegate)
        holder.monthView.setup(customDate)
        holder.monthView.setup(this.selectAnim)
        holder.monthView.bindWeather(this.weatherCache)
        // The row's days take their events from the delegate's event map.
        holder.monthView.refreshItems()
    }

    override fun getItemCount(): Int {
        // The count is fixed by the constructor's pageCount and never changes afterwards.
        return pageCount
    }
}
