package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

/**
 * A cell of the meeting's video list (a member's tile, the speaker's big view, a small view). It
 * is bound to the videos view model and shows the member it is given ([setUser]).
 */
abstract class BaseTileItemView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /** The member shown, as last given. */
    var user: Variant.Map? = null
        private set

    /** The videos view model (the one of InMeetingVideosRecyclerView). */
    override val viewModelType: Int
        get() = 141

    /** 1 a tile of the grid, 2 the big view, 3 a small view. */
    abstract fun getViewItemType(): Int

    fun setUser(item: Variant) {
        if (item.type() != Variant.TYPE_MAP) {
            return
        }
        val map = item.asMap().copy()
        user = map
        applyUser(map)
    }

    /** Shows [item]; by default through [onUserChanged]. */
    open fun applyUser(item: Variant.Map) {
        onUserChanged(item)
    }

    open fun onUserChanged(item: Variant.Map) {}

    /** The cell came into view (true) or left it. */
    open fun onVisibilityChanged(visible: Boolean) {}

    /** Whether the cell is in view, for cells that show tips only while seen. */
    open fun setVisibleFlag(visible: Boolean) {}

    /** A shared screen was paused (with the text to show over it) or resumed. */
    open fun setScreenPause(isPause: Boolean, pauseText: String) {}
}
