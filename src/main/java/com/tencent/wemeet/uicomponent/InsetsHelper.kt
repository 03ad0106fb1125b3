/*
 * Makes a view's bottom padding follow the system bars' bottom inset and leaves its other padding
 * unchanged.
 */
package com.tencent.wemeet.uicomponent

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object InsetsHelper {
    /**
    * 根据系统栏 inset 信息设置底部 padding
    *
    * @param container 要设置 padding 的视图
    */
    fun applyInsetPadding(container: View) {
        ViewCompat.setOnApplyWindowInsetsListener(
            container, InsetsListener)
    }

    /**
     * A stateless listener shared by every container. For example, a 48 px navigation bar sets
     * bottom padding to 48 on each dispatch, and CONSUMED stops the insets from reaching child
     * views.
     */
    private object InsetsListener : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            // 底部边距设为系统栏的底部高度
            val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                systemInsets.bottom
            )
            return WindowInsetsCompat.CONSUMED
        }
    }
}
