package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.view.View

/**
 * A view of the webinar member panel whose actions open the panel's other pages.
 */
interface WebinarControllerOwner {
    val bannerList: WebinarBannerList?

    val controller: WebinarController
        get() = WebinarController((this as View).context)
}
