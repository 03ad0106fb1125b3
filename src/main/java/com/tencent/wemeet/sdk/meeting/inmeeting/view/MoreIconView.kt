/*
 * Draws the toolbar's more button from an inflated layout: an icon swapped through setTopIcon, a
 * new mark toggled by showNewTag, and a count badge driven by unreadCount. Each setter writes
 * straight into its view, so the backing fields only mirror the last value set.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.sdk.R

/**
 * The "more" button of the meeting toolbar: its icon (folded or spread), a "new" mark and the
 * count of unread items behind it.
 */
class MoreIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_more_icon, this)
        // The button starts folded until a caller sets another icon.
        setTopIcon(R.drawable.toolbar_icon_more_fold)
    }

    fun setTopIcon(resId: Int) {
        findViewById<ImageView>(R.id.moreIcon).setImageResource(resId)
    }

    var showNewTag: Boolean = false
        set(value) {
            field = value
            findViewById<View>(R.id.moreNewTag).visibility = if (value) View.VISIBLE else View.GONE
        }

    var unreadCount: Int = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.moreUnreadCount).apply {
                text = value.toString()
                // A count of zero or below hides the badge; its text is still set to that number.
                visibility = if (value > 0) View.VISIBLE else View.GONE
            }
        }
}
