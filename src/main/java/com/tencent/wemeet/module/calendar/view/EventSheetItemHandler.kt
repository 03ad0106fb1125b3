/*
 * Action sheet button listener that reports a click to the CalendarDetailView's view model as
 * command 460139, carrying the url, list type and item position it was built with.
 */
package com.tencent.wemeet.module.calendar.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

private class EventSheetItemHandler(
    private val url: String,
    private val detailView: CalendarDetailView,
    private val params: Variant.List,
    private val type: Int,
    private val position: Int
) : ActionSheet2.OnButtonClickListener {
    /**
     * The pressed item is ignored; the message depends only on constructor values, so each url,
     * type and position needs its own instance.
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
