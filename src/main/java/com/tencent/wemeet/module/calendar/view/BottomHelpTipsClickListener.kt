/*
 * Click handler for the bottom help tips area. On each tap it puts the id it was built with into a
 * map under key 480050 and sends event 480047 to the owning view's view model, between the QAPM
 * enter and exit calls.
 */
package com.tencent.wemeet.module.calendar.view

import android.view.View
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

internal class BottomHelpTipsClickListener(private val id: Int,private val view: CalendarEasAccountAddView): View.OnClickListener{
    override fun onClick(v: View?) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        val params = Variant.ofMap()
        params[480050L] = id
        view.getViewModel().handle(480047,params)
        QAPMActionInstrumentation.onClickEventExit()
    }
}
