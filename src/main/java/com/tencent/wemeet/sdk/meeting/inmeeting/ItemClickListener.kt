/*
 * Handles a tap on an unchecked action sheet item the same way as the checked case: it sends the
 * item's map, including meeting_id, as plugin action 2.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

internal class ItemClickListener(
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
