/*
 * Shows the event location, which may be a street address or a URL. Links inside the text go to
 * onLinkClick. A tap anywhere else, including a plain tap on the text, goes through a throttled
 * click to onLocationClick, which receives the address, the parsed coordinates and whether the
 * address is a valid URL. Until bindData runs, the address is empty and the coordinates are null.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.AutoLinkTextView
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.divider.WCADividerView

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Coordinates are kept as strings and converted only when the view is clicked.
     */
    private var latitude: String? = null
    private var longitude: String? = null

    private var uiInterface: LocationViewListener? = null

    private var address : String = ""

    interface LocationViewListener {
        fun onLinkClick(link: String): Boolean
        fun onLocationClick(address: String, lat: Double?, lng: Double?, isUrl: Boolean)
    }

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_location_view, this)
        findViewById<AutoLinkTextView>(R.id.tvAddress).apply {
            setOnLinkClickListener { _, link ->
                uiInterface?.onLinkClick(link) ?: false
            }
            setOnClickListener {
                // This forwards a plain tap on the text to the parent's own click handler, so the
                // whole row behaves as one target.
                this@CalendarEventDetailsLocationView.performClick()
            }
        }

        setOnThrottleClickListener {
            uiInterface?.let {
                it.onLocationClick(address, latitude?.toDoubleOrNull(), longitude?.toDoubleOrNull(), URLUtil.isValidUrl(address))
            }
        }
    }

    fun bindData(data: Variant.Map) {
        address = data.getString(920057L)
        // An empty address hides the whole view; in that case the icon branch below shows the
        // icon, since an empty string is not a valid URL, but nothing is visible.
        visibility = if (address.isNotEmpty()) VISIBLE else GONE
        findViewById<AutoLinkTextView>(R.id.tvAddress).apply {
            setText(address)
        }
        // The location icon and divider appear only for non-URL addresses; when the address is a
        // URL they are hidden.
        if (!URLUtil.isValidUrl(address)) {
            findViewById<IconView>(R.id.ivAddress).visibility = VISIBLE
            findViewById<WCADividerView>(R.id.divider).visibility = VISIBLE
        } else {
            findViewById<IconView>(R.id.ivAddress).visibility = GONE
            findViewById<WCADividerView>(R.id.divider).visibility = GONE
        }
        // Coordinates are overwritten only when their keys are present, so a later bind without
        // them keeps the earlier values instead of resetting them to null.
        if (data.has(920058L)) {
            latitude = data.getString(920058L)
        }

        if (data.has(920059L)) {
            longitude = data.getString(920059L)
        }
    }

    fun setUIInterface(listener: LocationViewListener) {
        uiInterface = listener
    }
}
