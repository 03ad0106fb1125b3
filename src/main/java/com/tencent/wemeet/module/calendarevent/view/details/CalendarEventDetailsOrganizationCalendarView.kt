/*
 * Shows a calendar entry as a coloured label and a name, with a "view all" button. `bindCalendar`
 * decides visibility from a flag and updates the colour and name only for keys that are present.
 * `bindViewAllText` sets the button label on its own. A button click goes through a throttled
 * listener to the current `OrganizationCalendarUiInterface`, and child views are cached by id in
 * `viewCache`.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import java.util.HashMap

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsOrganizationCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the "view all" button click.
     */
    interface OrganizationCalendarUiInterface {
        fun onViewAllClick()
    }

    /**
     * Hidden until `bindCalendar` runs, except in the layout preview. The listener reads
     * `uiInterface` when clicked, so a callback set later is still used.
     */
    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_activity_calendar_view, this)

        getChildView<WCAButton>(R.id.btnViewAll).setOnThrottleClickListener {
            uiInterface?.onViewAllClick()
        }
    }

    fun bindCalendar(data: Variant.Map) {
        // Visibility is set straight from the flag on every call, so a later bind can hide a view
        // that was shown before.
        this.visibility = if (data.getBoolean(920084L)) View.VISIBLE else View.GONE
        // The colour string is parsed with `ColorUtil2.parseColor` and used as the label
        // background; without the key the previous colour stays.
        if (data.has(920085L)) {
            getChildView<RoundCornerConstraintLayout>(R.id.tvCalendarLabel).apply {
                this.setBackgroundColor(
                    ColorUtil2.parseColor(data.getString(920085L))
                )
            }
        }
        // Without the key the previous name stays, so stale text can remain after a rebind that
        // omits it.
        if (data.has(920086L)) {
            getChildView<WCATextView>(R.id.tvCalendarName).text = data.getString(920086L)
        }
    }

    /**
     * Lets the button label be set separately from the calendar data, using its own key.
     */
    fun bindViewAllText(data: Variant.Map) {
        getChildView<WCAButton>(R.id.btnViewAll).apply {
            this.text = data.getString(920044L)
        }
    }

    /**
     * Replaced on each `setUIInterface` call and null until then.
     */
    private var uiInterface: OrganizationCalendarUiInterface? = null
    fun setUIInterface(uiInterface: OrganizationCalendarUiInterface) {
        this.uiInterface = uiInterface
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Returns the cached child for the id, or finds it with `findViewById` and caches it on the
     * first request.
     */
    fun <T : View> getChildView(id: Int): T {
        if (viewCache == null) viewCache = HashMap()
        var childView = viewCache!![id]
        if (childView == null) {
            childView = findViewById<T>(id)
            viewCache!![id] = childView
        }
        return childView as T
    }
}
