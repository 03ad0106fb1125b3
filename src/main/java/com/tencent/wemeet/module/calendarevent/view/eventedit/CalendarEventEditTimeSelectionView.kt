/*
 * Shows five fixed time-of-day rows and reports which one the user taps. The constructor inflates
 * the row layout into the view itself. loadFormData then walks a list taken from the form map,
 * sets each row's label, tints its icon and text by a flag, and binds a click handler. A tapped
 * row's map goes to the TimeSelectionListener given through
 * setHandleActionCalendarEventEditTimeSelection, so that listener must be set before the first
 * tap, though it may be set after loadFormData.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.setTint

@WemeetModule(name = "calendar_event")
class CalendarEventEditTimeSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Only the click handlers read this field, and they read it at tap time; because it is
     * lateinit, a tap before the setter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var handleActionCalendarEventEditTimeSelection: TimeSelectionListener

    init {
        // Inflating with this view as the root attaches the layout's rows as children, which is
        // what lets the findViewById calls in loadFormData find them.
        inflate(context, R.layout.calendar_event_edit_event_time_selection_view, this)
    }

    fun setHandleActionCalendarEventEditTimeSelection(handleActionCalendarEventEditTimeSelection: TimeSelectionListener) {
        // A new listener also takes effect for rows that are already bound, because their handlers
        // read this field when clicked rather than capturing its value.
        this.handleActionCalendarEventEditTimeSelection = handleActionCalendarEventEditTimeSelection
    }

    /**
     * Rows are matched to list entries only by index, so a list of three entries updates just the
     * first three rows and leaves the rest as an earlier call set them; an empty list changes
     * nothing. Calling again rebinds each matched row, and setOnClickListener replaces the earlier
     * handler rather than adding a second one.
     */
    fun loadFormData(data: Variant.Map) {
        // Items are positional: morning, noon, afternoon, night, all day.
        data[1000101].asList().forEachIndexed { index, item ->
            val insideMap: Variant.Map = item.asMap().copy()
            // Every branch reads key 1000160 as the row's label and key 1000161 as a flag: true
            // paints the icon and text with C_3, false with G_7. For example, an entry at index 2
            // whose flag is false gives the afternoon row G_7 for both its icon and its text.
            when (index) {
                0 -> {
                    findViewById<WCATextView>(R.id.tvMorning).text = insideMap[1000160].asString()
                    if (insideMap[1000161].asBoolean()) {
                        findViewById<IconView>(R.id.iconMorning).setTint(context.getColorCompat(R.color.C_3))
                        findViewById<WCATextView>(R.id.tvMorning).setTextColor(context.getColorCompat(R.color.C_3))
                    } else {
                        findViewById<IconView>(R.id.iconMorning).setTint(context.getColorCompat(R.color.G_7))
                        findViewById<WCATextView>(R.id.tvMorning).setTextColor(context.getColorCompat(R.color.G_7))
                    }
                    findViewById<LinearLayout>(R.id.llMorning).setOnClickListener {
                        // The handler captures this row's insideMap and passes the listener the
                        // result of calling copy() on it at each tap, not the captured map itself.
                        handleActionCalendarEventEditTimeSelection.onTimeSelected(insideMap.copy())
                    }
                }
                1 -> {
                    findViewById<WCATextView>(R.id.tvNoon).text = insideMap[1000160].asString()
                    if (insideMap[1000161].asBoolean()) {
                        findViewById<IconView>(R.id.iconNoon).setTint(context.getColorCompat(R.color.C_3))
                        findViewById<WCATextView>(R.id.tvNoon).setTextColor(context.getColorCompat(R.color.C_3))
                    } else {
                        findViewById<IconView>(R.id.iconNoon).setTint(context.getColorCompat(R.color.G_7))
                        findViewById<WCATextView>(R.id.tvNoon).setTextColor(context.getColorCompat(R.color.G_7))
                    }
                    findViewById<LinearLayout>(R.id.llNoon).setOnClickListener {
                        handleActionCalendarEventEditTimeSelection.onTimeSelected(insideMap.copy())
                    }
                }
                2 -> {
                    findViewById<WCATextView>(R.id.tvAfterNoon).text = insideMap[1000160].asString()
                    if (insideMap[1000161].asBoolean()) {
                        findViewById<IconView>(R.id.iconAfterNoon).setTint(context.getColorCompat(R.color.C_3))
                        findViewById<WCATextView>(R.id.tvAfterNoon).setTextColor(context.getColorCompat(R.color.C_3))
                    } else {
                        findViewById<IconView>(R.id.iconAfterNoon).setTint(context.getColorCompat(R.color.G_7))
                        findViewById<WCATextView>(R.id.tvAfterNoon).setTextColor(context.getColorCompat(R.color.G_7))
                    }
                    findViewById<LinearLayout>(R.id.llAfterNoon).setOnClickListener {
                        handleActionCalendarEventEditTimeSelection.onTimeSelected(insideMap.copy())
                    }
                }
                3 -> {
                    findViewById<WCATextView>(R.id.tvNight).text = insideMap[1000160].asString()
                    if (insideMap[1000161].asBoolean()) {
                        findViewById<IconView>(R.id.iconNight).setTint(context.getColorCompat(R.color.C_3))
                        findViewById<WCATextView>(R.id.tvNight).setTextColor(context.getColorCompat(R.color.C_3))
                    } else {
                        findViewById<IconView>(R.id.iconNight).setTint(context.getColorCompat(R.color.G_7))
                        findViewById<WCATextView>(R.id.tvNight).setTextColor(context.getColorCompat(R.color.G_7))
                    }
                    findViewById<LinearLayout>(R.id.llNight).setOnClickListener {
                        handleActionCalendarEventEditTimeSelection.onTimeSelected(insideMap.copy())
                    }
                }
                4 -> {
                    findViewById<WCATextView>(R.id.tvAllDay).text = insideMap[1000160].asString()
                    if (insideMap[1000161].asBoolean()) {
                        findViewById<IconView>(R.id.iconAllDay).setTint(context.getColorCompat(R.color.C_3))
                        findViewById<WCATextView>(R.id.tvAllDay).setTextColor(context.getColorCompat(R.color.C_3))
                    } else {
                        findViewById<IconView>(R.id.iconAllDay).setTint(context.getColorCompat(R.color.G_7))
                        findViewById<WCATextView>(R.id.tvAllDay).setTextColor(context.getColorCompat(R.color.G_7))
                    }
                    findViewById<LinearLayout>(R.id.llAllDay).setOnClickListener {
                        handleActionCalendarEventEditTimeSelection.onTimeSelected(insideMap.copy())
                    }
                }
                else -> {
                    // Entries from index 5 on have no matching row, so they are logged and
                    // otherwise ignored, and iteration continues with the next entry.
                    LogRouter.log(6, LogTag.DEFAULT.name, "unknown type", null,
                        "CalendarEventEditTimeSelectionView.kt", "loadFormData", 124)
                }
            }
        }
    }

    /**
     * The callback for a tapped row; data is built from the map of the list entry bound to that
     * row in the latest loadFormData call.
     */
    interface TimeSelectionListener {
        fun onTimeSelected(data: Variant.Map)
    }
}
