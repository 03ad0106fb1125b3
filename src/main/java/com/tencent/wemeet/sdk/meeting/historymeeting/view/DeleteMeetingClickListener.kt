/*
 * Handles a tap on one more-actions sheet button by sending view-model event 3 with the "id" of
 * the entry that button was built from. HistoryMeetingInfoView creates one instance for each
 * entry.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.view.View

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class DeleteMeetingClickListener(private val map: Variant.Map,
                                private val infoView: HistoryMeetingInfoView,
                                private val variant: Variant): ActionSheet2.OnButtonClickListener {

    override fun onClick(view: View, index: Int, buttonInfo: ActionSheet2.ActionSheetItem) {
        infoView.viewModel.handle(3, Variant.ofMap("id" to map.getInt("id")))
    }

}
