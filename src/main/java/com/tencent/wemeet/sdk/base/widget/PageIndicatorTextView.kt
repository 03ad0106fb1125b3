package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Shows the page as text, "current/total" counting from 1, for when there are too many pages for
 * dots.
 */
class PageIndicatorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), OnIndicatorChangeListener {

    /**
     * Takes the indicator settings; the text stays empty until the first page update.
     */
    fun initData(params: Variant.Map) {
        text = ""
    }

    fun applyIndicatorInfo(params: Variant.Map) = initData(params)

    override fun onIndicatorChanged(indicatorData: IndicatorData) {
        text = "${indicatorData.currentPage + 1}/${indicatorData.totalPages}"
    }
}
