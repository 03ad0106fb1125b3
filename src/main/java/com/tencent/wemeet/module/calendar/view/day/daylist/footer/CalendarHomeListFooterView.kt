/*
 * A ConstraintLayout that inflates calendar_home_list_footer into itself on construction;
 * @JvmOverloads lets it be built from code with only a context or inflated from XML with
 * attributes.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist.footer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class CalendarHomeListFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.calendar_home_list_footer, this)
    }
}
