package com.tencent.wemeet.sdk.util

/**
 * A width and height in pixels, filled in by size calculations.
 */
data class ItemSize(var width: Int, var height: Int)
