package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

/**
 * Finds the view tree lifecycle manager that a view belongs to.
 */
internal interface ViewTreeLifecycleProvider {
    val rootViewTreeLifecycleManager: ViewTreeLifecycleManager<ViewGroup>
    val allViewTreeLifecycleManagers: Iterable<ViewTreeLifecycleManager<ViewGroup>>
    fun getViewTreeLifecycleManager(view: View, parent: ViewParent?): ViewTreeLifecycleManager<ViewGroup>
}
