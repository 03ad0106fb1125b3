package com.tencent.wemeet.sdk.event

/**
 * Posted when the member search is left.
 */
class SearchLeaveEvent
