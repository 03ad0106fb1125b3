package com.tencent.wemeet.sdk.appcommon.mvvm

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel

/**
 * @see StatefulViewModel
 */
val <T : StatefulViewModel> MVVMView<T>.viewModel: T
    get() {
        val ctx = mvvmContext as MVVMViewContext
        return ctx.lifecycle.viewModelLifecycle.getViewModel(this)
            ?: throw IllegalStateException("no view model attached: $this")
    }

val MVVMView<*>.extensionId: String
    get() = mvvmContext.extensionId

val MVVMView<*>.context: Context
    get() = (this as View).context

/**
 * Throws NullPointerException if asActivity() yields null.
 */
val MVVMView<*>.activity: Activity
    get() = context.asActivity()!!

fun <T : StatefulViewModel> MVVMView<T>.isViewModelAttached(): Boolean {
    // Returns false instead of throwing when there is no context or view model.
    return (mvvmContextOrNull as? MVVMViewContext)?.lifecycle?.viewModelLifecycle?.getViewModel(this)?.attached == true
}

internal val MVVMViewGroup<*>.asViewGroup: ViewGroup
    get() = (this as ViewGroup)

internal fun MVVMViewGroupWithTemplateView<*>.removeAllViewWithoutTemplate() {
    val vg = asViewGroup
    val templateViewIndex = vg.indexOfChild(childViewLayoutTemplate as View)
    if (templateViewIndex < 0) {
        vg.removeAllViews()
    } else {
        // 先把后面的删除，因为 templateViewIndex 是这两者中间
        vg.removeViews(templateViewIndex + 1, vg.childCount - templateViewIndex - 1)
        // Example: with 5 children and the template at index 2, indices 3–4 go first, then 0–1,
        // leaving only the template.
        vg.removeViews(0, templateViewIndex)
    }
}
