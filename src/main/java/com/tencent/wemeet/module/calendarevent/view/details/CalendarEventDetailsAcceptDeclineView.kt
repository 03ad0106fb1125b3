package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.uicomponent.button.WCAButton

/**
 * The RSVP bar at the bottom of the event details: one button per reply the view model offers
 * (accept, decline, ...). Each entry of the bound list is a map: 920165 the reply's action, 920166
 * its label and 920167 whether it is the reply currently chosen.
 */
@WemeetModule(name = "calendar_event")
class CalendarEventDetailsAcceptDeclineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface UIInterface {
        /**
         * A reply button was tapped: [action] is its action and [flag] whether it becomes the chosen
         * reply (false when the chosen one is tapped again).
         */
        fun onActionStateChanged(action: Int, flag: Boolean)

        fun onVisibilityChanged(visible: Boolean)
    }

    private var uiInterface: UIInterface? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Taps on the bar between the buttons do not fall through to the details below it.
        isClickable = true
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        val padding = DensityUtil.dp2px(16)
        setPadding(padding, DensityUtil.dp2px(12), padding, DensityUtil.dp2px(12))
    }

    fun setUIInterface(uiInterface: UIInterface) {
        this.uiInterface = uiInterface
    }

    /**
     * Rebuilds the buttons from [data]. An empty list hides the bar.
     */
    fun bind(data: Variant.List) {
        removeAllViews()
        data.forEach { entry ->
            val item = entry.asMap()
            val action = item.getInt(920165L)
            val selected = item.has(920167L) && item.getBoolean(920167L)
            val button = WCAButton(context)
            button.setText(item.getString(920166L))
            button.isSelected = selected
            button.setOnThrottleClickListener {
                uiInterface?.onActionStateChanged(action, !selected)
            }
            addView(button, LayoutParams(0, DensityUtil.dp2px(40), 1f).apply {
                if (childCount > 0) {
                    marginStart = DensityUtil.dp2px(12)
                }
            })
        }
        setVisible(childCount > 0)
    }

    /**
     * The callback fires only when the shown state changes.
     */
    private fun setVisible(value: Boolean) {
        if ((visibility == View.VISIBLE) == value) {
            return
        }
        visibility = if (value) View.VISIBLE else View.GONE
        uiInterface?.onVisibilityChanged(value)
    }
}
