package com.tencent.wemeet.sdk.meeting.premeeting.home

/**
 * The pages of the meeting home that other pages are opened from.
 */
class HomeRoutes {
    enum class HomeRoute(val url: String) {
        /** The meeting list of the home page. */
        HOME_LIST("wemeet://page/home")
    }
}
