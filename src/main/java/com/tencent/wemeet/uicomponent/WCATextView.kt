/*
 * A text view base that reads fontWeight (default 400) and justifyAlign (default false) from XML
 * and applies them through setFontWeight and setJustifyAlign; AutoLinkTextView builds on it.
 */
package com.tencent.wemeet.uicomponent

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class WCATextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        context.obtainStyledAttributes(attrs, R.styleable.WCATextView).apply {
            setFontWeight(this@WCATextView, getInt(R.styleable.WCATextView_fontWeight, 400))
            setJustifyAlign(this@WCATextView, getBoolean(R.styleable.WCATextView_justifyAlign, false))
            recycle()
        }
    }
}
