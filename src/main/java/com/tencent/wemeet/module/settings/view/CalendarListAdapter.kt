/*
 * Each row shows a bean's name and account and a check box bound both ways: binding sets the box
 * from bean.isChecked, and each later toggle, on the box or anywhere on the row, writes back into
 * that same bean, so getCalendarBeans hands back the edited list.
 */
package com.tencent.wemeet.module.settings.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.meeting.calendar.CalendarBean

/**
 * The system calendars on the calendar sync screen, each with the box that says whether meetings
 * are written into it; the boxes change the beans, which the screen saves when it closes.
 */
class CalendarListAdapter(
    private val calendarBeans: MutableList<CalendarBean>,
    private val context: Context
) : RecyclerView.Adapter<CalendarListAdapter.CalendarViewHolder>() {

    fun getCalendarBeans(): List<CalendarBean> = calendarBeans

    override fun getItemCount(): Int = calendarBeans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder =
        CalendarViewHolder(LayoutInflater.from(context).inflate(R.layout.settings_item_calendar, parent, false))

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        val bean = calendarBeans[position]
        holder.name.text = bean.name
        holder.account.text = bean.accountName
        // Cleared first because holders are recycled: setting isChecked with the old listener
        // still attached would write this state into the bean bound before.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = bean.isChecked
        holder.check.setOnCheckedChangeListener { _, isChecked -> bean.isChecked = isChecked }
        // A row tap toggles the box, which fires the listener above and so updates the bean.
        holder.itemView.setOnClickListener { holder.check.toggle() }
    }

    class CalendarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvCalendarName)
        val account: TextView = view.findViewById(R.id.tvCalendarAccount)
        val check: CheckBox = view.findViewById(R.id.cbCalendarChecked)
    }
}
