package com.tencent.wemeet.sdk.widget.timepicker

/**
 * 当前选中项发生变化监听器
 */
interface PositionListener {
    /**
     * Called with the hour (0-23) and minute now selected.
     */
    fun onPositionChanged(hour: Int, minute: Int)
}
