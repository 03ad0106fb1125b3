/*
 * By default, the owner of retained removed views is the implementing View itself.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View

// 能临时持有一个或多个被移除的子 View。
interface RetainRemovedDescendantViewGroup {

    fun getDetachedDescendantViewOwner(): View {
        return this as View
    }
}
