/*
 * Draws a row of equal-width text tabs, highlights one of them and reports taps by index. initTabs
 * must run first: it stores the callback, rebuilds every tab and picks the active one. After that,
 * selectTab moves the highlight and setTabTitle renames tabs. Titles given to setTabTitle are kept
 * and override the list text on each later rebuild.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class UserListTabIndicator @JvmOverloads constructor(ctx: Context, set: AttributeSet) :
    LinearLayout(ctx, set) {

    private lateinit var mTabClickCallback: TabClickCallback

    /**
     * Index of the highlighted child; selectTab resets this child before it highlights the new
     * one.
     */
    private var curIndex = 0

    private var selectedBackgroundResId = R.drawable.bg_tabs_indicator_selected

    private var unselectedBackgroundResId = android.R.color.transparent

    /**
     * Titles keyed by tab index. Entries survive removeAllViews, so they also apply to tabs built
     * later.
     */
    private val titles = SparseArray<String>()

    interface TabClickCallback {
        fun onTabClick(index: Int)
    }

    private val clickListener = object : OnClickListener {

        override fun onClick(v: View?) {
            // Each tab's tag holds its position, set in initTabs, so the tapped view yields its
            // index directly.
            mTabClickCallback.onTabClick(v?.tag as Int)
        }
    }

    fun initTabs(tabs: List<String>, activeIndex: Int, callback: TabClickCallback) {
        this.mTabClickCallback = callback
        removeAllViews()
        for (i in tabs.indices) {
            val tab = tabs[i]
            val tab0View = TextView(context)
            tab0View.apply {
                gravity = Gravity.CENTER
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.userlist_meeting_tab_indicator_not_selected_color
                    )
                )
                textSize = 14f
            }.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT).apply { weight = 1f }
            tab0View.text = tab
            if (!titles[i].isNullOrEmpty()) {
                tab0View.text = titles[i]
            }
            tab0View.setBackgroundResource(unselectedBackgroundResId)
            tab0View.tag = i
            tab0View.setOnClickListener(clickListener)
            addView(tab0View)
        }
        // Clamps the start index: with 3 tabs, an activeIndex of 5 becomes 2 and -1 becomes 0.
        curIndex = if (activeIndex >= 0) {
            if (activeIndex < childCount) activeIndex else childCount - 1
        } else {
            0
        }
        Logger.log(6, "Log", "${this} initTabs $activeIndex $curIndex", null, "UserListTabIndicator.kt", "initTabs", 65)
        getChildAt(curIndex).setBackgroundResource(selectedBackgroundResId)
        (getChildAt(curIndex) as TextView).setTextColor(Color.WHITE)
    }

    fun setTabTitle(index: Int, title: String) {
        // The title is stored before the range check. A title for a tab that does not exist yet,
        // such as index 3 while 2 tabs are shown, appears once initTabs builds that tab.
        titles.put(index, title)
        if (index >= childCount) {
            return
        }
        (getChildAt(index) as TextView).text = title
    }

    fun selectTab(index: Int) {
        // Indexes past the last tab are ignored, and the current highlight stays where it is.
        if (index >= childCount) {
            return
        }
        getChildAt(curIndex).setBackgroundResource(unselectedBackgroundResId)
        (getChildAt(curIndex) as TextView).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.userlist_meeting_tab_indicator_not_selected_color
            )
        )
        getChildAt(index).setBackgroundResource(selectedBackgroundResId)
        (getChildAt(index) as TextView).setTextColor(Color.WHITE)
        curIndex = index
    }

}
