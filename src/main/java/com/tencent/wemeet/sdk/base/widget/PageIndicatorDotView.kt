/*
 * Shows one dot per page and marks the current one. Each update copies the total and current page
 * into the view's own state and then calls refresh, which first makes the number of dots match the
 * total and then sets every dot's drawable. Changing either drawable also runs refresh, so the new
 * drawable shows at once. applyPageInfo and updateState both go through onIndicatorChanged.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.util.DensityUtil

/**
 * A row of dots, one per page; the current page's dot uses the current-page drawable and the
 * others the other-page drawable.
 */
class PageIndicatorDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), OnIndicatorChangeListener {

    private var currentPageDrawable = R.drawable.indi_se
    private var otherPageDrawable = R.drawable.indi_unse
    /**
     * The view keeps copies of the values, not the caller's object. It starts at 0 pages, so no
     * dots show before the first update.
     */
    private val state = IndicatorData(0, 0)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setCurrentPageDrawable(drawableId: Int) {
        currentPageDrawable = drawableId
        refresh()
    }

    fun setOtherPageDrawable(drawableId: Int) {
        otherPageDrawable = drawableId
        refresh()
    }

    override fun onIndicatorChanged(indicatorData: IndicatorData) {
        state.totalPages = indicatorData.totalPages
        state.currentPage = indicatorData.currentPage
        refresh()
    }

    fun applyPageInfo(info: PageIndicatorInfo) = onIndicatorChanged(info)

    fun updateState(state: PageCountState) = onIndicatorChanged(state)

    private fun refresh() {
        // Extra dots are removed from the end. For example, with 5 dots and a total of 3, the dots
        // at positions 4 and 3 are removed.
        while (childCount > state.totalPages) {
            removeViewAt(childCount - 1)
        }
        while (childCount < state.totalPages) {
            val margin = DensityUtil.dp2px(3f)
            addView(ImageView(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = margin
                rightMargin = margin
            })
        }
        // Every dot is set again, not only the ones that changed. If currentPage is outside 0
        // until totalPages, every dot gets the other-page drawable.
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(if (i == state.currentPage) currentPageDrawable else otherPageDrawable)
        }
    }
}
