package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

/**
 * A view of one webinar panelist (a list row or the panelist dialog), bound to the panelist by
 * its entry in the panelist list ([bindIndex]).
 */
interface WebinarPanelistView : MVVMView<StatefulViewModel> {

    var userItemClickable: Boolean

    fun bindController(controller: WebinarPanelistController, index: Variant) {
        controller.bindIndex(index)
    }

    fun updateUserInfo(item: Variant.Map)

    fun updateRaiseHand(item: Variant.Map) {}

    /** Binds this view to the panelist [index] names. */
    fun bindIndex(index: Variant) {
        bindController(WebinarPanelistController(this), index)
    }
}
