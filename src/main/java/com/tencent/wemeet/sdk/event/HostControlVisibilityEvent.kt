package com.tencent.wemeet.sdk.event

/**
 * The host control panel of the member list is to be shown (View.VISIBLE) or hidden (View.GONE).
 */
class HostControlVisibilityEvent(val visibility: Int)
