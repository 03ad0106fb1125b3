/*
 * Button listener for an action sheet that forwards a click to the view model of the given
 * CalendarDetailView as command 460145, carrying the url under key 460185.
 */
package com.tencent.wemeet.module.calendar.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

private class DeleteEventSheetHandler(
    private val url: String,
    private val detailView: CalendarDetailView,
    private val params: Variant.List
) : ActionSheet2.OnButtonClickListener {
    /**
     * itemId and menuItem are not read, so every button routed here sends the same message.
     */
    override fun onClick(view: View?, itemId: Int, menuItem: ActionSheet2.ActionSheetItem?) {
        detailView
            .getViewModel()
            .handle(
                460145,
                Variant.ofLongMap(
                    460185L to url,
                )
            )
    }
}
