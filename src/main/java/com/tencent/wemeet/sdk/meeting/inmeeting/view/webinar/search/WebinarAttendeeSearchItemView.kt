/*
 * Attendee row that keeps WebinarAttendeeItemView's behaviour. It binds to view model type 189 and
 * passes its index to the controller's search-item handler.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search

import android.content.Context
import android.util.AttributeSet

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.AttendeeController
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarAttendeeItemView

/**
 * 观众搜索列表的列表项
 */
@WemeetModule(name = "app")
class WebinarAttendeeSearchItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebinarAttendeeItemView(context, attrs, defStyleAttr) {
    override val viewModelType: Int = 189

    override fun bindIndex(controller: AttendeeController, index: Variant) {
        // The index is handed to the controller as is; this class does no lookup of its own.
        controller.handleSearchItem(index)
    }
}
