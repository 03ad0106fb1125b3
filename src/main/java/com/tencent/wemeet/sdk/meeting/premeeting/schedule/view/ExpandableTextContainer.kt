package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A text (the names of the picked hosts, say) that shows at most [COLLAPSED_LINES] lines; a tap
 * shows it whole, another folds it again.
 */
class ExpandableTextContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply {
        maxLines = COLLAPSED_LINES
        ellipsize = TextUtils.TruncateAt.END
    }
    private var expanded = false

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener {
            expanded = !expanded
            textView.maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    /**
     * A new text starts folded.
     */
    fun setText(text: CharSequence) {
        expanded = false
        textView.maxLines = COLLAPSED_LINES
        textView.text = text
    }

    fun getText(): CharSequence = textView.text

    companion object {
        const val COLLAPSED_LINES = 2
    }
}
