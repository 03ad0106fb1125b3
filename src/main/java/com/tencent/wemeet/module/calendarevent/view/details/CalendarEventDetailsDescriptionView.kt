/*
 * Shows the event description with tappable auto-detected links. Each link tap is passed to the
 * listener, and its Boolean reply goes back to AutoLinkTextView. The caller decides visibility
 * through bindText, while bindData is a no-op.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.AutoLinkTextView

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var uiInterface: DescriptionViewListener? = null

    interface DescriptionViewListener {
        fun onLinkClick(link: String): Boolean
    }

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_desc_view, this)
        findViewById<AutoLinkTextView>(R.id.tvDescValue).apply {
            // With no listener set, the click handler returns false.
            setOnLinkClickListener { _, link ->
                uiInterface?.onLinkClick(link) ?: false
            }
        }
    }

    fun bindText(showDesc: Boolean, text: String) {
        // showDesc alone controls visibility, so empty text with showDesc true still shows an
        // empty row.
        visibility = if (showDesc) VISIBLE else GONE
        findViewById<AutoLinkTextView>(R.id.tvDescValue).apply {
            setText(text)
        }
    }

    fun setUIInterface(listener: DescriptionViewListener) {
        uiInterface = listener
    }

    // Nothing to bind from the map; the text is set through bindText.
    fun bindData(data: Variant.Map) {
    }
}
