package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.AvatarView

/**
 * A row of the avatars of picked users (the WeCom hosts, say), at most [MAX_ICONS] of them.
 */
class HeadIconGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * [list] holds one user map per head, as the avatars take them.
     */
    fun setHeadIconList(list: Variant.List) {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.head_icon_group_icon_size)
        for (index in 0 until minOf(list.size, MAX_ICONS)) {
            val avatar = AvatarView(context)
            addView(avatar, LayoutParams(size, size).apply {
                if (index > 0) marginStart = resources.getDimensionPixelSize(R.dimen.head_icon_group_icon_space)
            })
            avatar.setUser(list[index].asMap())
        }
    }

    companion object {
        const val MAX_ICONS = 6
    }
}
