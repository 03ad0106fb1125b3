/*
 * Click listener that sends action 520117 to the view model of the given CalendarEditView on every
 * click, whatever view was clicked.
 */
package com.tencent.wemeet.module.calendar.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

class ActionClickListener(
    private val firstText: String,
    private val secondText: String,
    private val thirdText: String,
    private val editView: CalendarEditView
) : View.OnClickListener {
    override fun onClick(v: View) {
        editView.getViewModel().handle(520117)
    }
}
