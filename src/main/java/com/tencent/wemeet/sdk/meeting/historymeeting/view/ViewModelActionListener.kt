package com.tencent.wemeet.sdk.meeting.historymeeting.view

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Takes the actions a child view of HistoryMeetingView raises for the screen's view model; the
 * screen relays each one unchanged.
 */
abstract class ViewModelActionListener {
    abstract fun onViewModelAction(type: Int, payload: Variant.Map)
}
