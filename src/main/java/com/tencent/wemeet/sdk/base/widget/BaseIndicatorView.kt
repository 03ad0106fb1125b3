/*
 * Shows a page indicator that switches between a dot view and a text view, both inflated from one
 * layout. setIndicatorInfo sets the dot limit and passes the rest of the params to the text view.
 * updateIndicator stores the page state at once, but picks and refreshes the visible child in a
 * posted runnable. pageCount and currentPage read that same stored state, so they change before
 * the view redraws.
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
open class BaseIndicatorView(ctx: Context, attr: AttributeSet) : FrameLayout(ctx, attr) {
    private val indicatorData = IndicatorData(0, 0)
    /**
     * This stays 1 until setIndicatorInfo runs, so before then any count above 1 switches to the
     * text view.
     */
    private var maxPagePointCount: Int = 1
    val pageCount : Int get() = indicatorData.totalPages
    val currentPage : Int get() = indicatorData.currentPage

    init {
        inflate(ctx, R.layout.page_indicator, this)
    }

    fun setIndicatorInfo(params: Variant.Map) {
        maxPagePointCount = params["maxPagePointCount"].asInt()
        findViewById<PageIndicatorTextView>(R.id.pageTextView).apply {
            this.initData(params)
        }
    }

    fun updateIndicator(totalPages: Int, currentPage: Int) {
        indicatorData.totalPages = totalPages
        indicatorData.currentPage = currentPage
        // Runs later on the UI queue and reads the shared indicatorData then, so two quick calls
        // both show the latest values.
        post {
            var indicatorView: OnIndicatorChangeListener
            // Dots are used while the page count fits the limit: with a limit of 5, 5 pages show
            // dots and 8 pages show text, and the other child is hidden.
            if(maxPagePointCount < totalPages){
                indicatorView = findViewById<PageIndicatorTextView>(R.id.pageTextView)
                findViewById<PageIndicatorDotView>(R.id.pageDotView).apply {
                    visibility = View.GONE
                }
            }else {
                indicatorView = findViewById<PageIndicatorDotView>(R.id.pageDotView)
                findViewById<PageIndicatorTextView>(R.id.pageTextView).apply {
                    visibility = View.GONE
                }
            }
            indicatorView.apply {
                (this as View).visibility = View.VISIBLE
                this.onIndicatorChanged(indicatorData)
            }
        }
    }

    fun setCurrentPageDrawable(drawableId: Int) {
        findViewById<PageIndicatorDotView>(R.id.pageDotView).setCurrentPageDrawable(drawableId)
    }

    fun setOtherPageDrawable(drawableId: Int) {
        findViewById<PageIndicatorDotView>(R.id.pageDotView).setOtherPageDrawable(drawableId)
    }

}
