/*
 * A date row for the task details screen that shows either a formatted date or a fallback tip, and
 * forwards taps to the attached CalendarTaskDetailsView. updateDateDisplay decides from the
 * timestamp whether a time is set. That flag picks the icon, colours and font weight, and is
 * passed on when the trailing icon is tapped. setDetailsView must run before any tap, because both
 * click handlers read the lateinit field.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.setFontWeight
import com.tencent.wemeet.uicomponent.setTint

@WemeetModule(name = "calendar_event")
internal class CalendarTaskDetailsDateView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.calendar_event_task_details_date_view, this)
        gravity = Gravity.CENTER_VERTICAL

        val dateTv = findViewById<WCATextView>(R.id.dateTv)
        dateTv.setOnClickListener {
            // Tapping the text always reports false, whatever the current state.
            detailsView.handleDateAction(false)
        }
        findViewById<IconView>(R.id.dateHandleIv).setOnClickListener {
            detailsView.handleDateAction(hasTime)
        }
    }

    private lateinit var detailsView: CalendarTaskDetailsView

    /**
     * Stored so that a later updateDateDisplay without a time can fall back to the latest tip.
     */
    private var addTimeTip: String = ""
    private var hasTime: Boolean = false

    fun setDetailsView(detailsView: CalendarTaskDetailsView) {
        this.detailsView = detailsView
    }

    fun setAddTimeTip(addTimeTip: String) {
        this.addTimeTip = addTimeTip
        // While a date is shown, the tip is only stored. It appears on the next updateDateDisplay
        // with a non-positive timestamp.
        if (!hasTime) {
            findViewById<WCATextView>(R.id.dateTv).text = addTimeTip
        }
    }

    fun updateDateDisplay(timestamp: Long, formattedDate: String) {
        // Any timestamp of zero or below counts as no time. For example, 0 shows the tip in weight
        // 400 with G_5 text, while 5 shows formattedDate in weight 500 with G_7 text.
        hasTime = timestamp > 0

        findViewById<IconView>(R.id.dateHandleIv).setIcon(if (hasTime) 29 else 270)
        findViewById<IconView>(R.id.dateHandleIv).setTint(if(hasTime) context.getColorCompat(R.color.G_5) else context.getColorCompat(R.color.G_4))

        findViewById<WCATextView>(R.id.dateTv).setFontWeight(if(hasTime) 500 else 400)
        findViewById<WCATextView>(R.id.dateTv).setTextColor(if(hasTime) context.getColorCompat(R.color.G_7) else context.getColorCompat(R.color.G_5))
        findViewById<WCATextView>(R.id.dateTv).text = if (hasTime) formattedDate else addTimeTip
    }
}
