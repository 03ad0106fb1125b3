/*
 * Shows a subscribe card with a calendar-picker row and an add-to-calendar button; their clicks
 * go, throttled, to a SubscribeUiInterface. bindSubscribe routes visibility through setVisible,
 * which notifies onVisibilityChanged only on a real change. It then fills the pin color, calendar
 * name and button label, and switches the button between two styles using a highlight flag. The
 * interface should be set before the first bind, or that first visibility change goes unreported.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsSubscribeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface SubscribeUiInterface {
        fun onCalendarSelectClick()
        fun onAddToCalendarClick()
        fun onVisibilityChanged(visible: Boolean)
    }

    private var uiInterface: SubscribeUiInterface? = null

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        // Making the card clickable lets it consume taps on its empty areas, so they do not reach
        // views behind it.
        isClickable = true
        inflate(context, R.layout.calendar_event_details_subscribe_view, this)
        findViewById<ConstraintLayout>(R.id.layoutCalendarSelect).setOnThrottleClickListener {
            uiInterface?.onCalendarSelectClick()
        }
        findViewById<WCAButton>(R.id.btnAddToCalendar).setOnThrottleClickListener {
            uiInterface?.onAddToCalendarClick()
        }
    }

    fun setUIInterface(uiInterface: SubscribeUiInterface) {
        this.uiInterface = uiInterface
    }

    fun bindSubscribe(data: Variant.Map) {
        setVisible(data.getBoolean(920095L))
        findViewById<RoundCornerConstraintLayout>(R.id.pin).setBackgroundColor(
            ColorUtil2.parseColor(data.getString(
                920094L))
        )
        findViewById<WCATextView>(R.id.tvCalendarName).text = data.getString(920093L)
        findViewById<WCAButton>(R.id.btnAddToCalendar).setText(data.getString(920096L))

        // A map without key 920097 gets the non-highlighted style.
        val isButtonHighLight = if (data.has(920097L)) {
            data.getBoolean(920097L)
        } else {
            false
        }
        // Highlighted uses icon 64 and G_7 text and icon on a white background with a 0.5dp
        // #1E2126 border. Otherwise the button uses icon -1 and white text and icon on
        // bg_wca_btn_primary, with a zero-width border.
        findViewById<WCAButton>(R.id.btnAddToCalendar).setIcon(if (isButtonHighLight) {
            64
        } else {
            -1
        })
        findViewById<WCAButton>(R.id.btnAddToCalendar).setTextColor(ContextCompat.getColor(context, if (isButtonHighLight) R.color.G_7 else R.color.white))
        findViewById<WCAButton>(R.id.btnAddToCalendar).setIconColor(ContextCompat.getColor(context, if (isButtonHighLight) R.color.G_7 else R.color.white))
        // Each branch replaces the whole background, so switching style in either direction on a
        // rebind leaves nothing behind from the other style.
        if (isButtonHighLight) {
            findViewById<WCAButton>(R.id.btnAddToCalendar).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            findViewById<WCAButton>(R.id.btnAddToCalendar).background = ContextCompat.getDrawable(context, R.drawable.bg_wca_btn_primary)
        }
        findViewById<WCAButton>(R.id.btnAddToCalendar).setBorder(if (isButtonHighLight) {
            DensityUtil.dp2pxF(0.5f)
        } else {
            DensityUtil.dp2pxF(0.0f)
        }, ColorStateList.valueOf(Color.parseColor("#1E2126")), 0f, 0f)
        findViewById<WCAButton>(R.id.btnAddToCalendar).setIconSize(DensityUtil.dp2pxF(18f), DensityUtil.dp2pxF(18f))
    }

    private fun setVisible(value: Boolean) {
        // Compares the current state with the requested one. For example, GONE with value false
        // returns early with no callback, while GONE with true becomes VISIBLE and calls
        // onVisibilityChanged(true). INVISIBLE counts as not visible.
        if ((visibility == View.VISIBLE) == value) {
            return
        }
        visibility = if (value) View.VISIBLE else View.GONE
        uiInterface?.onVisibilityChanged(value)
    }


}
