/*
 * Stacks webinar banners vertically; each added child learns its owning list so it can call back
 * after its visibility changes, and the list then re-decides which bottom separators show.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.visible

@WemeetModule(name = "app")
class WebinarBannerList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        (child as WebinarBanner).bannerList = this
    }

    // 更新分隔器显示
    // 最后一个 banner 不显示分隔器
    fun updateSeparatorVisibility() {
        val visibleBanners = children.filter { it.visible }
        // With three visible banners, indices 0 and 1 show their separators and index 2 hides its
        // own; hidden banners are skipped entirely.
        visibleBanners.forEachIndexed { index, view ->
            (view as WebinarBanner).getBottomSeparator()?.visible = index != visibleBanners.size - 1
        }
    }
}
