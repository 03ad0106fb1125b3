/*
 * Shows an event description that starts collapsed to four lines under a tap-to-expand cover and
 * tips text, and expands by itself when the text fits. bindExpandTips sets the tips text and the
 * description styling, and bindDescription sets the text and the visibility. Both rely on
 * setDescExpanded, which switches maxLines, the cover, the tips and the bottom margin together. A
 * tap only ever expands, and each bindDescription collapses again before measuring.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.util.EllipsisChecker
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import kotlinx.android.synthetic.main.calendar_event_details_desc_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsDescView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.calendar_event_details_desc_view, this)
        visibility = View.GONE
        setDescExpanded(false)
        expandCoverView.setOnClickListener { setDescExpanded(true) }
    }

    fun bindExpandTips(data: Variant.Map) {
        tvExpandTips.text = data.getString(600030L)
        tvDescValue.paint.isFakeBoldText = true
        tvDescValue.autoLinkMask = Linkify.WEB_URLS
    }

    fun bindDescription(data: Variant.Map) {
        visibility = if (data.getBoolean(600045L)) View.VISIBLE else View.GONE
        // Collapsing before the new text is set makes the ellipsis check measure against the
        // four-line limit, not an unlimited one left over from an earlier expansion.
        setDescExpanded(false)
        tvDescValue.text = data.getString(600044L)
        // Stay collapsed only when the laid-out text is actually ellipsized
        post { setDescExpanded(!EllipsisChecker.isEllipsized(tvDescValue)) }
    }

    private fun setDescExpanded(expand: Boolean) {
        // Collapsed means 4 lines, cover and tips visible, and a 39dp bottom margin. Expanded
        // means unlimited lines, cover and tips gone, and a 16dp bottom margin.
        tvDescValue.maxLines = if (expand) Int.MAX_VALUE else 4
        expandCoverView.visibility = if (expand) View.GONE else View.VISIBLE
        tvExpandTips.visibility = if (expand) View.GONE else View.VISIBLE
        (tvDescValue.layoutParams as LayoutParams).apply {
            setMargins(
                DensityUtil.dp2px(16),
                DensityUtil.dp2px(16),
                DensityUtil.dp2px(16),
                if (expand) DensityUtil.dp2px(16) else DensityUtil.dp2px(39)
            )
            // Reassigning the params makes the new margins take effect, because setLayoutParams
            // requests a new layout.
            tvDescValue.layoutParams = this
        }
    }
}
