package com.tencent.wemeet.uikit.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that acts as a link: it shows the text of its [TextLinkAction] and runs its click action.
 */
class WMTextLink @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Null clears the text and the click action.
     */
    fun setTextAndLinkAction(action: TextLinkAction?) {
        text = action?.text ?: ""
        val onClick = action?.onClick
        if (onClick == null) {
            setOnClickListener(null)
        } else {
            setOnClickListener { onClick(it) }
        }
    }
}
