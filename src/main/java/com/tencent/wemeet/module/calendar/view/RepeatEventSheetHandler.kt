/*
 * Action sheet button listener whose click sends command 460139 to the CalendarDetailView's view
 * model with the url, type and position given at construction, using the same keys as
 * EventSheetItemHandler.
 */
package com.tencent.wemeet.module.calendar.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

private class RepeatEventSheetHandler(
    private val url: String,
    private val detailView: CalendarDetailView,
    private val params: Variant.List,
    private val type: Int,
    private val position: Int
) : ActionSheet2.OnButtonClickListener {
    /**
     * Neither the item id nor the menu item changes the message, so every button routed to this
     * listener produces the same one.
     */
    override fun onClick(view: View?, itemId: Int, menuItem: ActionSheet2.ActionSheetItem?) {
        detailView
            .getViewModel()
            .handle(
                460139,
                Variant.ofLongMap(
                    460159L to url,
                    460158L to type,
                    460157L to position
                )
            )
    }
}
