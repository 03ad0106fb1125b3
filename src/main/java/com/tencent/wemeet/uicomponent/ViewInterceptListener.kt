package com.tencent.wemeet.uicomponent

import android.view.View

/**
 * 用于控制 View 是否拦截的接口
 */
interface ViewInterceptListener {
    /**
     * 判断是否拦截
     * @param view 对应的视图
     * @param flag 状态标志
     * @return 是否拦截
     */
    fun shouldIntercept(view: View, flag: Boolean): Boolean
}
