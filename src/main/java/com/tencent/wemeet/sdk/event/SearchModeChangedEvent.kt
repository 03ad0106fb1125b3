package com.tencent.wemeet.sdk.event

/**
 * The member search result switched between its short and its full ("more") list.
 */
class SearchModeChangedEvent(val showMore: Boolean)
