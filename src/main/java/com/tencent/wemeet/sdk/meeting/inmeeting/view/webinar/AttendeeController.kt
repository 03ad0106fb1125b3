package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

/**
 * Tells an attendee row's view model which attendee the row shows. A row is bound before it is
 * attached, so the index is sent once the view model is attached.
 */
class AttendeeController(private val view: MVVMView<StatefulViewModel>) {

    companion object {
        /** The row shows the attendee at this index of the attendee list. */
        const val ACTION_SET_INDEX = 1580020

        /** The row shows this entry of the search result. */
        const val ACTION_SET_SEARCH_ITEM = 1580021
    }

    fun setIndex(index: Variant) {
        val value = index.copy()
        view.doAfterViewModelAttached { view.viewModel.handle(ACTION_SET_INDEX, value) }
    }

    fun handleSearchItem(index: Variant) {
        val value = index.copy()
        view.doAfterViewModelAttached { view.viewModel.handle(ACTION_SET_SEARCH_ITEM, value) }
    }
}
