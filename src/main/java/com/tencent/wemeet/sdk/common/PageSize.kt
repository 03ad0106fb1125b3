package com.tencent.wemeet.sdk.common

/**
 * Where a paged list stands: its column count, how many items lie up to the end of the page in
 * view, how many pages it has ([pageCount]) and which one is in view ([pointCount], the dot a page
 * indicator marks).
 */
data class PageSize(val columnCount: Int, val visibleCount: Int = 0, val pageCount: Int = 0, val pointCount: Int = 0)
