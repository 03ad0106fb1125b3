/*
 * A checked text view that, when constructed, passes its fontWeight attribute (default 400) to
 * setFontWeight and its justifyAlign attribute (default false) to setJustifyAlign, then recycles
 * the attribute array.
 */
package com.tencent.wemeet.uicomponent

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

open class WCACheckedTextView(context: Context, attrs: AttributeSet?) :
    AppCompatCheckedTextView(context, attrs) {
    init {
        context.obtainStyledAttributes(attrs, R.styleable.WCACheckedTextView).apply {
            setFontWeight(this@WCACheckedTextView, getInt(R.styleable.WCACheckedTextView_fontWeight, 400))
            setJustifyAlign(this@WCACheckedTextView, getBoolean(R.styleable.WCACheckedTextView_justifyAlign, false))
            recycle()
        }
    }
}
