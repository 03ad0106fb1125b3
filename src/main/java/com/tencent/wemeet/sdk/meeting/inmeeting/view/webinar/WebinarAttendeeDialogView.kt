/*
 * A webinar attendee dialog view that takes its user-info and clickability handling from
 * WebinarAttendee, binds those handlers to view-model properties, and supplies a per-instance
 * cached child lookup.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingBaseView

@WemeetModule(name = "app")
open class WebinarAttendeeDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InMeetingBaseView(context, attrs, defStyleAttr), WebinarAttendee {

    override val viewModelType: Int = 188

    /**
     * Only stores the map; no views are refreshed here.
     */
    override fun applyUserInfo(item: Variant.Map) {
        userInfo = item
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Missing ids cache as null and are searched again on every call.
     */
    override fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /// properties
    @VMProperty(name = 1580009)
    override fun onUserInfoChanged(item: Variant.Map) = super<WebinarAttendee>.onUserInfoChanged(item)

    /**
     * super<WebinarAttendee> selects the interface's implementation, not InMeetingBaseView's, for
     * this override and for onUserInfoChanged above.
     */
    @VMProperty(name = 240074)
    override fun onClickableChanged(clickable: Boolean) = super<WebinarAttendee>.onClickableChanged(clickable)
}
