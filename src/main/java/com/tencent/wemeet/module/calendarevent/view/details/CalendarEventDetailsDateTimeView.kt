/*
 * Shows one preformatted date-time string, taken from key 920055L, and hides itself when that
 * string is empty.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsDateTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_time_view, this)
    }

    fun bindData(data: Variant.Map) {
        val text = data.getString(920055L)
        findViewById<WCATextView>(R.id.tvDateTimeText).apply {
            setText(text)
        }
        // The text is set before this check, so an empty value also clears any earlier text before
        // the view is hidden.
        visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
