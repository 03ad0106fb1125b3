package com.tencent.wemeet.sdk.widget.timepicker

/**
 * 当前选中项发生变化监听器
 */
interface PositionListener {
    /**
     * Called with the wheel whose selection moved and its new position.
     */
    fun onPositionChanged(wheel: Int, position: Int)
}
