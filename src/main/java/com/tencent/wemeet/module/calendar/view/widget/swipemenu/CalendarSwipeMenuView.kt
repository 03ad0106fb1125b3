/*
 * A ConstraintLayout tagged for the calendar module that adds no behaviour, only the two-argument
 * constructor used for inflation.
 */
package com.tencent.wemeet.module.calendar.view.widget.swipemenu

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class CalendarSwipeMenuView(ctx: Context, attrs: AttributeSet) : ConstraintLayout(ctx, attrs) {

}
