/*
 * Handles a tap on an action sheet item marked checked by passing that item's map, which already
 * carries meeting_id, to the activity as plugin action 2.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class CheckedItemClickListener(
    private val itemMap: Map<*, *>,
    private val activity: DocsListWebViewActivity,
    private val items: Map<*, *>
) : ActionSheet2.OnButtonClickListener {

    override fun onClick(
        actionSheet: View,
        index: Int,
        buttonInfo: ActionSheet2.ActionSheetItem
    ) {
        activity.handleExternalAction("DocsWebViewPlugin", 2, itemMap as Map<String, Any>)
    }
}
