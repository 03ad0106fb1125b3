/*
 * Shows one of three view-type icons from the calendar_event_view_type_switch layout, keeping the
 * other two INVISIBLE so the layout size does not change. The list icon is shown first, and
 * setEventViewType switches icons when given one of the type constants.
 */
package com.tencent.wemeet.module.calendar.view.widget.dayview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class WMCalendarViewTypeSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Has a private setter and is never reassigned here, so it stays 0. Together with the other
     * two constants, this gives list 0, day 1 and month 2.
     */
    var EVENT_VIEW_TYPE_LIST: Int = 0
        private set
    val EVENT_VIEW_TYPE_DAY: Int = 1
    val EVENT_VIEW_TYPE_MONTH: Int = 2

    init {
        inflate(context, R.layout.calendar_event_view_type_switch, this)
        initIcons()
    }

    private fun initIcons() {
        findViewById<ImageView>(R.id.ivViewTypeDay).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivViewTypeMonth).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivViewTypeList).visibility = View.VISIBLE
    }

    /**
     * Any value other than 0, 1 or 2 matches no branch and leaves the current icon as it is.
     */
    fun setEventViewType(type: Int) {
        if (type == EVENT_VIEW_TYPE_LIST) {
            findViewById<ImageView>(R.id.ivViewTypeDay).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivViewTypeMonth).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivViewTypeList).visibility = View.VISIBLE
        } else if (type == EVENT_VIEW_TYPE_DAY) {
            findViewById<ImageView>(R.id.ivViewTypeList).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivViewTypeMonth).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivViewTypeDay).visibility = View.VISIBLE
        } else if (type == EVENT_VIEW_TYPE_MONTH) {
            findViewById<ImageView>(R.id.ivViewTypeList).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivViewTypeMonth).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivViewTypeDay).visibility = View.INVISIBLE
        }
    }

}
