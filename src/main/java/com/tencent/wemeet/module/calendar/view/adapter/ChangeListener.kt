package com.tencent.wemeet.module.calendar.view.adapter

/**
 * 接口回调
 */
interface ChangeListener {
    /**
     * View变更回调
     */
    fun onChanged()
}
