/*
 * Holds the panelist and attendee lists from its inflated layout and, as a tab listener, shows
 * only the list that matches the selected tab: the first tab reveals the panelists view, the
 * second the attendees view.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.visible

@WemeetModule(name = "app")
internal class WebinarListContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WebinarUserListTabs.TabListener {
    init {
        inflate(context, R.layout.webinar_list_container, this)
    }

    override fun onFirstTabSelected() {
        showOnlyChildWithId(R.id.panelistsView)
    }

    override fun onSecondTabSelected() {
        showOnlyChildWithId(R.id.attendeesView)
    }

    /**
     * Every direct child whose id differs is hidden, so any extra child in the layout disappears
     * as well.
     */
    private fun showOnlyChildWithId(id: Int) {
        children.forEach { it.visible = it.id == id }
    }
}
