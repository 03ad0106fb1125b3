/*
 * Menu list for the calendar detail view whose rows scroll sideways to reveal a right-hand menu.
 * The ScrollableMenuView base reads a row's horizontal offset through getScrollOffset and applies
 * one through setScrollOffset, which also shows the fixed menu while the row is scrolled.
 */
package com.tencent.wemeet.module.calendar.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.menu.ScrollableMenuView
import com.tencent.wemeet.sdk.util.LogRouter
import com.tencent.wemeet.sdk.util.LogTag

@WemeetModule(name = "calendar")
class CalendarDetailEventMenuRecyclerView(
    ctx: Context,
    attr: AttributeSet
) : ScrollableMenuView(ctx, attr) {
    /**
     * Dimension resources, read once per instance and truncated to whole pixels.
     */
    private val menuWidth =
        resources.getDimension(R.dimen.calendar_detail_event_item_right_menu_layout_width).toInt()

    private val moreMenuMargin =
        resources.getDimension(R.dimen.calendar_event_item_right_more_menu_margin).toInt()

    fun getKMaxWidth(): Int {
        return menuWidth
    }

    fun getMargin(): Int {
        return moreMenuMargin
    }

    /**
     * A row's offset is the scrollX of its scrollCL child; it is 0 when the row is null or has no
     * such child.
     */
    override fun getScrollOffset(view: View?): Int {
        val scrollCL = view?.findViewById<ConstraintLayout>(R.id.scrollCL)
        if (scrollCL != null) {
            return scrollCL.getScrollX()
        }
        return 0
    }

    override fun setScrollOffset(view: View?, x: Int) {
        LogRouter.log(
            7,
            LogTag.defaultTag().name,
            "scrollXTo $x",
            null,
            "CalendarDetailEventMenuRecyclerView.kt",
            "scrollXTo",
            27
        )
        // A null row is ignored after logging.
        view ?: return
        val scrollCL = view?.findViewById<ConstraintLayout>(R.id.scrollCL)
        scrollCL?.scrollTo(x, 0)

        // Any positive offset shows the fixed menu, while 0 or a negative offset hides it.
        // INVISIBLE keeps the menu's layout space.
        if (x > 0) {
            val fixedMenu = view.findViewById<ConstraintLayout>(R.id.fixedMenuLL)
            fixedMenu.setVisibility(View.VISIBLE)
        } else {
            val fixedMenu = view.findViewById<ConstraintLayout>(R.id.fixedMenuLL)
            fixedMenu.setVisibility(View.INVISIBLE)
        }
    }
}
