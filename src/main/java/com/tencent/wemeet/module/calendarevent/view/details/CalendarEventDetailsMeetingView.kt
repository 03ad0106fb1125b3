/*
 * Shows a meeting summary block with a type icon, a description and an optional join button. It
 * stays hidden until `bindMeetingInfo` receives a true visibility flag. That method then reads the
 * type, description and button label from a `Variant.Map` keyed by numbers. Clicks on the
 * description and on the button go through throttled listeners to whatever `MeetingUiInterface`
 * was last set. Child views are looked up once through `getChildView` and then reused from
 * `viewCache`.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import java.util.HashMap

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsMeetingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the click events forwarded from the description text and the join button.
     */
    interface MeetingUiInterface {
        fun onDetailsClick()
        fun onJoinClick()
    }

    /**
     * Starts GONE at runtime so nothing shows before a bind, while the layout preview stays
     * visible. The listeners read `uiInterface` at click time, so a callback set after
     * construction still receives clicks, and clicks before that are dropped.
     */
    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_meet_view, this)
        getChildView<WCATextView>(R.id.tvMeetingDesc).setOnThrottleClickListener {
            uiInterface?.onDetailsClick()
        }
        getChildView<WCAButton>(R.id.btnJoin).setOnThrottleClickListener {
            uiInterface?.onJoinClick()
        }
    }

    /**
     * Copies two strings into `firstText` and `secondText`, without touching visibility or any
     * child view.
     */
    fun bindData(data: Variant.Map) {
        firstText = data.getString(920040L)
        secondText = data.getString(920041L)
    }

    fun bindMeetingInfo(dataInfo: Variant.Map) {
        // A missing key counts as false, so the block is shown only when the key exists and holds
        // true.
        visibility = when {
            dataInfo.has(920069L) -> if (dataInfo.getBoolean(920069L)) View.VISIBLE else View.GONE
            else -> View.GONE
        }
        // Returning here skips all child binding, so hidden children keep whatever a previous bind
        // gave them.
        if (visibility == View.GONE) {
            return
        }
        // The join button stays hidden unless the key is present and true.
        val showJoin = when {
            dataInfo.has(920089L) -> dataInfo.getBoolean(920089L)
            else -> false
        }
        getChildView<WCAButton>(R.id.btnJoin).visibility = if (showJoin) View.VISIBLE else View.GONE

        // An absent type key gives 0, which falls through to the default icon code.
        val type = when {
            dataInfo.has(920066L) -> dataInfo.getInteger(920066L).toInt()
            else -> 0
        }

        // Icon code for the meeting type
        getChildView<IconView>(R.id.meetingLogo).setIcon(
            when (type) {
                // Type codes 1 to 5 map to fixed icon codes, e.g. type 2 gives 74, and anything
                // else (including 0) gives 81.
                1 -> 80
                2 -> 74
                3 -> 76
                4 -> 78
                5 -> 82
                else -> 81
            }
        )

        getChildView<WCATextView>(R.id.tvMeetingDesc).text = dataInfo.getString(920065L)
        // Without the label key the button text is cleared to an empty string rather than keeping
        // the old label.
        getChildView<WCAButton>(R.id.btnJoin).text = when {
            dataInfo.has(920067L) -> dataInfo.getString(920067L)
            else -> ""
        }
    }

    /**
     * Each `setUIInterface` call replaces this callback; it stays null until the first call.
     */
    private var uiInterface: MeetingUiInterface? = null
    fun setUIInterface(uiInterface: MeetingUiInterface) {
        this.uiInterface = uiInterface
    }

    private var firstText: String = ""
    private var secondText: String = ""

    /**
     * Created on first use and maps a view id to the child view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Checks the cache first and calls `findViewById` only on a miss, storing the result so later
     * binds skip the tree search; the view is returned as the caller's chosen type T.
     */
    fun <T : View> getChildView(id: Int): T {
        if (viewCache == null) viewCache = HashMap()
        var childView = viewCache!![id]
        if (childView == null) {
            childView = findViewById<T>(id)
            viewCache!![id] = childView
        }
        return childView as T
    }
}
