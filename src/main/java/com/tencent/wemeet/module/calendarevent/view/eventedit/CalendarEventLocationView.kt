/*
 * Shows an editable location row with a label, a text field and a locate button. After inflating
 * its layout, it forwards text edits, focus changes and throttled button taps to one
 * LocationActions listener. bindLocationData fills the label, hint and input limits from a data
 * map, and setAddress writes text back into the field. updateLayoutStyle switches between a joined
 * look (divider shown) and a standalone card look, based on a form flag.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.setSelectionEnd
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.view.SafeCharFilter
import com.tencent.wemeet.sdk.view.setMarginTop
import kotlinx.android.synthetic.main.calendar_event_edit_event_location_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventLocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    interface LocationActions {
        fun onFocusChanged(focus: Boolean)
        fun onAddressChanged(address: String)
        fun onLocateClicked()
    }

    // Passed to setOnThrottleClickListener as the throttle interval, so repeated locate taps
    // inside it do not reach onLocateClicked.
    private val delay = 1000

    // Stays null until the setter is called; every callback uses a safe call, so events that
    // happen before then are dropped.
    private var handler: LocationActions? = null

    init {
        inflate(context, R.layout.calendar_event_edit_event_location_view, this)

        edLocation.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Runs on every text change, including the programmatic setText in setAddress.
                handler?.onAddressChanged(s.toString())
            }
        })

        edLocation.setOnFocusChangeListener { _, focus ->
            handler?.onFocusChanged(focus)
        }

        btnLocation.setOnThrottleClickListener(delay) {
            handler?.onLocateClicked()
        }
    }

    // Replaces any earlier listener; only one listener is kept.
    fun setHandleActionCalendarEventReminderSelection(handleActionCalendarEventLocation: LocationActions) {
        handler = handleActionCalendarEventLocation
    }

    fun bindLocationData(data: Variant.Map) {
        edLocation.apply {
            hint = data.getString(1000047L)
            // Assigning filters replaces the whole filter array, so both filters are set again on
            // each bind, with the length limit read from the map.
            filters = arrayOf<InputFilter>(SafeCharFilter(), MaxLengthInputFilter(data.getInt(1000048L)))
        }
        tvLocationLabel.text = data.getString(1000046L)
    }

    fun setAddress(address: String) {
        // Skipping setText when the text already matches avoids firing onAddressChanged again and
        // moving the cursor.
        if (edLocation.text?.toString() != address) {
            edLocation.setText(address)
            edLocation.setSelectionEnd()
        }
    }

    fun updateLayoutStyle(formData: Variant.Map) {
        // When the flag is true, the first two corner radii are 0 and the last two are 8dp, and
        // the divider is shown. When it is false, all corners use 8dp, the divider is hidden and a
        // top margin is set.
        if (formData.getBoolean(1000082L)) {
            clRootView.setCornerRadii(0f, 0f, DensityUtil.dpToPx(8f), DensityUtil.dpToPx(8f))
            deLine.visibility = View.VISIBLE
        } else {
            clRootView.setCornerRadius(DensityUtil.dpToPx(8f))
            deLine.visibility = View.GONE
            // the top margin is set on this view; the root's layout params are then re-applied
            val layoutParams = clRootView.layoutParams as ViewGroup.LayoutParams
            // For example, if key 1000089 reads false the margin is 16dp; if it reads true the
            // margin is 0.
            setMarginTop(DensityUtil.intDpToPx(if (!formData[1000089L].asBoolean()) 16 else 0))
            clRootView.layoutParams = layoutParams
        }
    }
}
