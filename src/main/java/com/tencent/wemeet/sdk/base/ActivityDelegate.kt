package com.tencent.wemeet.sdk.base

/**
 * What an activity hosting a page offers to that page: the activity itself, and a call when the
 * page's content is ready.
 */
object ActivityDelegate {
    interface Host {
        fun asBaseActivity(): BaseActivity

        fun onPageReady()
    }
}
