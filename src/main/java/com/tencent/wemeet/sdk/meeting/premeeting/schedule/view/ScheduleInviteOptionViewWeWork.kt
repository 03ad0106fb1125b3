package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R

/**
 * The invite option row for WeCom contacts: as [ScheduleInviteOptionView], with the count of the
 * picked contacts on its right.
 */
class ScheduleInviteOptionViewWeWork @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScheduleInviteOptionView(context, attrs, defStyleAttr) {

    fun setTitle(text: CharSequence) = setTitleText(text)

    /**
     * An empty text hides the count.
     */
    fun setInviteCountText(text: CharSequence) {
        with(findViewById<TextView>(R.id.tvInviteOptionCount)) {
            this.text = text
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * [color] is an ARGB value as the view model sends it.
     */
    fun setInviteCountColor(color: Int) {
        findViewById<TextView>(R.id.tvInviteOptionCount).setTextColor(color)
    }
}
