/*
 * Inflates the month calendar header layout and sets up its title and its previous and next
 * buttons. setup reads header visibility and today's year and month from a CalendarView, while the
 * click actions and any later titles come from the header's owner.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.WCATextView

/**
 * 日历上方header区域
 */
@WemeetModule(name = "app")
internal class WMMonthCalendarHeaderView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.wm_uikit_calender_month_view_header, this)
    }

    /**
     * Titles the header with today's month, not the selected one, so another month shows only
     * after setHeaderTitle is called.
     */
    fun setup(delegate: CalendarView) {
        setVisible(delegate.displayHeader)
        setHeaderTitle(
            CalendarHelper.sizeUtils.formatTitle(
                delegate.today.year,
                delegate.today.month
            )
        )
    }

    fun setOnPrevClickListener(action: () -> Unit) {
        findViewById<FrameLayout>(R.id.btnPrev).setOnClickListener {
            action()
        }
    }

    fun setOnNextClickListener(action: () -> Unit) {
        findViewById<FrameLayout>(R.id.btnNext).setOnClickListener {
            action()
        }
    }

    fun setHeaderTitle(title: String) {
        findViewById<WCATextView>(R.id.tvHeadTitle).text = title
    }
}
