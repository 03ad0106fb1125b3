/*
 * Shows the event location as a link-aware text line that is hidden when the data has no location.
 * bindLocation sets the text even when hiding the view. Once the text is laid out, it is made
 * selectable if it fits, and a tap opens the full text in a dialog if it is truncated.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.util.EllipsisChecker
import com.tencent.wemeet.module.calendarevent.view.widget.TextDisplayDialog
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.calendar_event_details_location_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.calendar_event_details_location_view, this)
        tvLocation.autoLinkMask = Linkify.WEB_URLS
    }

    fun bindLocation(data: Variant.Map) {
        tvLocation.text = data.getString(600042L)
        val hasLocation = data.getBoolean(600043L)
        if (hasLocation) {
            visibility = View.VISIBLE
            // Posted so the check runs after the new text is laid out, and only text that fits is
            // made selectable.
            post {
                tvLocation.setTextIsSelectable(!EllipsisChecker.isEllipsized(tvLocation))
            }
            // A truncated location is shown in full in a dialog
            tvLocation.setOnClickListener {
                // Checked at tap time, so a tap on text that fits does nothing. Each bind replaces
                // the previous listener.
                if (EllipsisChecker.isEllipsized(tvLocation)) {
                    TextDisplayDialog.show(context, tvLocation.text.toString())
                }
            }
        } else {
            visibility = View.GONE
        }
    }
}
