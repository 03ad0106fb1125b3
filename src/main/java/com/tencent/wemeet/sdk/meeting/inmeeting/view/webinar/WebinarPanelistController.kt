package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

/**
 * Tells a panelist row's view model which panelist the row shows, once it is attached.
 */
class WebinarPanelistController(private val view: MVVMView<StatefulViewModel>) {

    companion object {
        const val ACTION_BIND_INDEX = 1620020
    }

    fun bindIndex(index: Variant) {
        val value = index.copy()
        view.doAfterViewModelAttached { view.viewModel.handle(ACTION_BIND_INDEX, value) }
    }
}
