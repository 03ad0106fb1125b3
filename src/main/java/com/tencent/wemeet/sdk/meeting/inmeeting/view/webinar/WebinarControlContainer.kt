/*
 * Hosts the inflated webinar control layout and, as a tab listener, retargets its host control
 * button container when the user switches tabs: the first tab selects target 0 and the second
 * selects target 1.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.MeetingHostControlView

@WemeetModule(name = "app")
internal class WebinarControlContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WebinarUserListTabs.TabListener {
    init {
        // Inflation must happen here so that hostControlBtnContainer can be found when a tab
        // callback looks it up.
        inflate(context, R.layout.webinar_control_container, this)
    }

    override fun onFirstTabSelected() {
        findViewById<MeetingHostControlView>(R.id.hostControlBtnContainer).setControlTarget(0)
    }

    override fun onSecondTabSelected() {
        findViewById<MeetingHostControlView>(R.id.hostControlBtnContainer).setControlTarget(1)
    }
}
