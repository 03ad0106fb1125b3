/*
 * A horizontal LinearLayout whose actionPosition attribute, START by default, sets its gravity and
 * decides which container WCAAppBar.onFinishInflate moves it into.
 */
package com.tencent.wemeet.uicomponent.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import com.tencent.wemeet.uicomponent.R

class WCAAppBarActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    val actionPosition: ActionPosition

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.WCAAppBarActionLayout, defStyleAttr, defStyleRes
        )
        // fromIndex throws for an attribute value outside the three positions.
        actionPosition = ActionPosition.fromIndex(
            typedArray.getInt(R.styleable.WCAAppBarActionLayout_actionPosition, ActionPosition.START.ordinal)
        )

        typedArray.recycle()

        orientation = HORIZONTAL
        // START and END center children vertically against their edge; MID centers them both ways.
        gravity = when (actionPosition) {
            ActionPosition.START -> Gravity.START or Gravity.CENTER_VERTICAL
            ActionPosition.MID -> Gravity.CENTER
            else -> Gravity.END or Gravity.CENTER_VERTICAL
        }
    }
}
