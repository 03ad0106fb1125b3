/*
 * A header view inflates its own layout and fills it from a Variant.Map in bindData: calendar
 * color swatch, calendar name, and a creator label that shows or hides together with its divider
 * on one boolean flag.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import kotlinx.android.synthetic.main.calendar_event_details_calendar_title_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsCalendarTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as root attaches the layout's children to this view, which the
        // synthetic view references in bindData depend on.
        inflate(context, R.layout.calendar_event_details_calendar_title_view, this)
    }

    fun bindData(data: Variant.Map) {
        // 日历颜色
        if (data.getString(410037L).isNotEmpty()) {
            // An empty color string leaves the previous background unchanged; a non-empty string
            // that Color.parseColor cannot read throws IllegalArgumentException.
            ivCalendarColor.setBackgroundColor(Color.parseColor(data.getString(410037L)))
        }

        // 日历名称
        tvCalendarName.text = data.getString(410036L)

        // 创建者
        val title = data.getString(410038L)
        val isMixed = data.getBoolean(410039L)
        tvCreator.text = title
        // The creator text is set even when hidden, and the divider shares this flag so it never
        // shows alone.
        tvCreator.visibility = if (isMixed) View.VISIBLE else View.GONE
        vCalendarTextDivider.visibility = if (isMixed) View.VISIBLE else View.GONE
    }
}
