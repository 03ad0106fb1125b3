package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R

/**
 * One row of an invite option (the hosts of a meeting, say): its title, a help icon that explains
 * it, and a "new" tip. The row as a whole is clicked to open the choice.
 */
open class ScheduleInviteOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.schedule_invite_option_view, this)
    }

    fun setTitleText(text: CharSequence) {
        findViewById<TextView>(R.id.tvInviteOptionTitle).text = text
    }

    fun setHelpIconVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.ivInviteOptionHelp).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNewTipVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tvInviteOptionNewTip).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setHelpIconClickListener(listener: OnClickListener?) {
        findViewById<ImageView>(R.id.ivInviteOptionHelp).setOnClickListener(listener)
    }
}
