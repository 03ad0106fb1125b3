/*
 * Supplies a swipe-menu RecyclerView for calendar rows in which the swipe offset lives in the
 * horizontal scroll of each row's inner ConstraintLayout, scrollCL. getScrollOffset reads that
 * offset back, giving 0 when the row or scrollCL is missing. scrollMenuTo writes it, shows the
 * fixed and adjustable menu containers only while the offset is positive, and slides the
 * adjustable one. That slide uses two pixel sizes read once from dimension resources when the view
 * is built.
 */
package com.tencent.wemeet.module.calendar.view.widget.swipemenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.swipemenu.SwipeMenuRecyclerView
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.widget.RoundCornerLinearLayout

@WemeetModule(name = "calendar")
class CalendarSwipeMenuRecyclerView(ctx: Context, attr: AttributeSet) : SwipeMenuRecyclerView(ctx, attr) {

    override fun getScrollOffset(view: View?): Int {
        // A null row, or a row without scrollCL, counts as unscrolled.
        return view?.findViewById<ConstraintLayout>(R.id.scrollCL)?.scrollX ?: 0
    }

    /**
     * Resources are read during construction, and toInt truncates any fractional pixels.
     */
    val kMaxWidth = resources.getDimension(R.dimen.calendar_event_item_right_menu_layout_width).toInt()
    val margin = resources.getDimension(R.dimen.calendar_event_item_right_more_menu_margin).toInt()
    // 移动尺寸
    override fun scrollMenuTo(view: View?, scrollX: Int) {
        val logTag = LogTag.defaultTag()
        val message = "scrollXTo $scrollX"
        LogRouter.log(7, logTag.name, message, null, "CalendarSwipeMenuRecyclerView.kt", "scrollXTo", 27)

        // For a null row only the log line runs.
        view ?: return
        view.findViewById<ConstraintLayout>(R.id.scrollCL)?.scrollTo(scrollX, 0)
        // Zero or negative offsets hide both menus, and INVISIBLE keeps their layout space.
        if (scrollX > 0) {
            view.findViewById<RoundCornerLinearLayout>(R.id.fixedMenuLL).visibility = VISIBLE
            view.findViewById<RoundCornerLinearLayout>(R.id.adjustableMenuLL).visibility = VISIBLE
        } else {
            view.findViewById<RoundCornerLinearLayout>(R.id.fixedMenuLL).visibility = INVISIBLE
            view.findViewById<RoundCornerLinearLayout>(R.id.adjustableMenuLL).visibility = INVISIBLE
        }
        // The shift shrinks as the row opens: with kMaxWidth 200 and margin 10, scrollX 0 gives
        // 100 - 10 = 90, and scrollX 200 gives 0 - 10 = -10.
        view.findViewById<RoundCornerLinearLayout>(R.id.adjustableMenuLL).translationX = (kMaxWidth.toFloat() - scrollX) / 2 - margin
    }
}
