package com.tencent.wemeet.sdk.base.widget

/**
 * The fields are mutable so one shared instance can be updated in place and handed to listeners.
 */
data class IndicatorData(
    var totalPages : Int,
    var currentPage : Int,
) {
    var pageCount: Int
        get() = totalPages
        set(value) {
            totalPages = value
        }
}

/**
 * The same page state under the names the page indicators use.
 */
typealias PageCountState = IndicatorData
typealias PageIndicatorInfo = IndicatorData
