package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

/**
 * The search bar of the history meeting list. HistoryMeetingView hands its view model what the
 * user types (920015), clears (920016) and how the search field was entered or left (920017); the
 * results come back in the list of HistoryMeetingView.
 */
@WemeetModule(name = "app")
class HistoryMeetingSearchView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {
    override val viewModelType: Int get() = 106
}
