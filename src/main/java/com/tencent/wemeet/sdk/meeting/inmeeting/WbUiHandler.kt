package com.tencent.wemeet.sdk.meeting.inmeeting

/** 拖拽及滑动手势的回调接口 */
interface WbUiHandler {

    /**
     * 是否允许拖拽
     */
    fun isCaptureEnabled(): Boolean

    /**
     * 纵向滑动超过阈值时的回调
     * @param down true:向下滑动 false:向上滑动
     */
    fun onScrollDirectionChanged(down: Boolean)

    /**
     * 拖拽完成时的回调
     */
    fun onSwipeCompleted()
}
