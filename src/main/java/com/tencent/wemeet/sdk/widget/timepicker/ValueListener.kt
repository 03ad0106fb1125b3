/*
 * Callbacks for a selected integer value and a changed min-max range.
 */
package com.tencent.wemeet.sdk.widget.timepicker

interface ValueListener {
    fun onValueSelected(value: Int)

    fun onRangeChanged(min: Int, max: Int)
}
