/*
 * Shows page position either as dots or as text, depending on whether the page count fits the dot
 * limit. updatePages stores the count and current page in a shared state object, then on a posted
 * UI pass makes one child visible, hides the other and hands the state to the visible one.
 * setIndicatorInfo sets the dot limit and should run first; otherwise the limit stays at 1 and any
 * count above 1 uses text.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
open class PageIndicatorView(ctx: Context, attr: AttributeSet) : FrameLayout(ctx, attr) {

    /**
     * Passed to whichever child is visible; updatePages overwrites its fields in place rather than
     * creating a new object.
     */
    private val pageState = PageCountState(0, 0)
    private var maxPagePointCount = 1

    init {
        inflate(ctx, R.layout.page_indicator, this)
    }

    val pageCount: Int
        get() = pageState.pageCount

    val currentPage: Int
        get() = pageState.currentPage

    fun setIndicatorInfo(params: Variant.Map) {
        // The dot limit comes from this map key, and the same map also configures the text child.
        maxPagePointCount = params["maxPagePointCount"].asInt()
        val pageTextView = findViewById<PageIndicatorTextView>(R.id.pageTextView)
        pageTextView.applyIndicatorInfo(params)

    }


    fun updatePages(pageCount: Int, currentPage: Int) {
        pageState.pageCount = pageCount
        pageState.currentPage = currentPage
        post(object : Runnable {
            override fun run() {
                // too many pages for dots: fall back to the text indicator
                var child: PageIndicatorChild? = null
                // Example: with a limit of 5, 5 pages keep the dots and 6 pages switch to text; a
                // count equal to the limit stays on dots.
                if (maxPagePointCount < pageCount) {
                    val pageDotView = findViewById<PageIndicatorDotView>(R.id.pageDotView)
                    pageDotView.visibility = GONE
                    child = findViewById<PageIndicatorTextView>(R.id.pageTextView)

                } else {
                    val pageTextView = findViewById<PageIndicatorTextView>(R.id.pageTextView)
                    pageTextView.visibility = GONE
                    child = findViewById<PageIndicatorDotView>(R.id.pageDotView)
                }
                (child as View).visibility = View.VISIBLE
                child.updatePageState(pageState)
            }
        })
    }

    /**
     * Drawable setters reach only the dot child; the text child is unaffected by them.
     */
    fun setCurrentPageDrawable(drawableId: Int) {
        val pageDotView = findViewById<PageIndicatorDotView>(R.id.pageDotView)
        pageDotView.setCurrentPageDrawable(drawableId)
    }

    fun setOtherPageDrawable(drawableId: Int) {
        val pageDotView = findViewById<PageIndicatorDotView>(R.id.pageDotView)
        pageDotView.setOtherPageDrawable(drawableId)
    }
}
