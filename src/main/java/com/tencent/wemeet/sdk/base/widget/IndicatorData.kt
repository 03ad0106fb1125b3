package com.tencent.wemeet.sdk.base.widget

/**
 * The fields are mutable so one shared instance can be updated in place and handed to listeners.
 */
data class IndicatorData(
    var totalPages : Int,
    var currentPage : Int,
)
