package com.tencent.wemeet.uicomponent

import android.view.View

/**
 * 视图状态变更监听器
 */
interface ViewStateChangeListener {
    /**
     * 视图状态变化时调用
     * @param view 触发变化的视图
     * @param visible 视图是否可见
     */
    fun onViewStateChanged(view: View, visible: Boolean)
}
