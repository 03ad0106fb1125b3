package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

/**
 * A view of one webinar attendee (a list row or the attendee dialog). The row is bound to the
 * attendee by its index in the list ([setUserIndex]); the view model then sends the attendee's
 * info ([onUserInfoChanged]) and whether the row may be clicked ([onClickableChanged]).
 */
interface WebinarAttendee : MVVMView<StatefulViewModel> {

    var userItemClickable: Boolean

    fun onUserInfoChanged(item: Variant.Map) {
        applyUserInfo(item)
    }

    fun onClickableChanged(clickable: Boolean) {
        userItemClickable = clickable
        (this as View).isClickable = clickable
    }

    fun applyUserInfo(item: Variant.Map) {
        onReceiveAttendeeInfo(item)
    }

    /** Shows the attendee; the default shows nothing. */
    fun onReceiveAttendeeInfo(item: Variant.Map) {}

    fun bindIndex(controller: AttendeeController, index: Variant) {
        controller.setIndex(index)
    }

    fun findChildView(id: Int): View? = (this as View).findViewById(id)

    /** Binds this view to the attendee at [index] of the list. */
    fun setUserIndex(index: Variant) {
        bindIndex(AttendeeController(this), index)
    }
}
