package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.view.View
import com.tencent.wemeet.sdk.R

/**
 * A banner of a [WebinarBannerList]. The list sets itself on each banner it holds, and shows the
 * banner's bottom separator on every visible banner but the last.
 */
interface WebinarBanner {
    var bannerList: WebinarBannerList?

    fun getBottomSeparator(): View? = (this as View).findViewById(R.id.bannerBottomSeparator)
}
