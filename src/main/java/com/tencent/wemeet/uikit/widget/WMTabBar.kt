package com.tencent.wemeet.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of text tabs, one selected at a time. The first tab is selected when tabs are bound.
 */
class WMTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface OnTabChangeListener {
        fun onTabChanged(i: Int)
    }

    private var tabChangeListener: OnTabChangeListener? = null

    var selectedIndex = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setTabChangeListener(listener: OnTabChangeListener?) {
        tabChangeListener = listener
    }

    /**
     * One tab per title, sharing the width equally.
     */
    fun bind(titles: List<String>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(index) }
            }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        selectedIndex = 0
        updateSelection()
    }

    /**
     * Selecting another tab tells the listener; selecting the current one does nothing.
     */
    fun selectTab(index: Int) {
        if (index == selectedIndex || index !in 0 until childCount) {
            return
        }
        selectedIndex = index
        updateSelection()
        tabChangeListener?.onTabChanged(index)
    }

    private fun updateSelection() {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == selectedIndex
        }
    }
}
