package com.tencent.wemeet.module.calendar.view.adapter

import android.view.View

/**
 * 加载更多的接口组件
 */
interface LoadMoreView {
    /**
     * 加载更多的组件View
     */
    fun getView(): View

    /**
     * 设置View的变更监听器，当View的状态发生变化时告诉需要监听的模块(类)
     */
    fun setChangeListener(listener: ChangeListener)

    /**
     * 显示组件
     */
    fun show()

    /**
     * 隐藏组件
     */
    fun hide()

    /**
     * 重置状态
     */
    fun reset()
}
