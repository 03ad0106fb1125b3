/*
 * Callback contract for a view bound to a StatefulViewModel, plus extensions that reach its
 * context, view model and activity through view tags. Work requested before the view model is
 * attached is queued in a tag on the view. The default onViewModelAttached drains that queue.
 * Implementers must be Views, since the queue and context lookups cast this to View.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import androidx.lifecycle.Lifecycle
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.wmp.R
import java.util.LinkedList
import java.util.Queue
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.tencent.wemeet.ktextensions.asActivity

interface MVVMView<T : StatefulViewModel> {
    val viewParams: Variant
        get() = Variant.EMPTY
    val viewModelType: Int

    fun doAfterViewModelAttached(execution: () -> Unit) {
        // The action runs now when the view model is attached; otherwise it waits until
        // onViewModelAttached drains the queue in FIFO order.
        if (isViewModelAttached()) {
            execution()
        } else {
            // ViewModel未绑定时先加入待执行队列，绑定后再执行
            getPendingExecutionQueue().offer(execution)
        }
    }

    /**
     * 接收activity生命周期事件
     */
    fun onActivityLifecycleEvent(event: Lifecycle.Event) {}

    /**
     * 接收状态变化事件
     */
    fun onStateChange(value: Variant.Map) {
        onStateChange(StatefulData(value))
    }


    /**
     * 接收状态变化事件
     */
    fun onStateChange(value: StatefulData) {}


    /**
     * 当view所关联的[StatefulViewModel]创建完成并成功绑定到view上时回调
     */
    fun onViewModelAttached(vm: T) {
        // An override that does not call super leaves queued work unrun.
        while (getPendingExecutionQueue().isNotEmpty()) {
            getPendingExecutionQueue().poll()?.invoke()
        }
    }


    /**
     * 当关联的[StatefulViewModel]被析构时回调
     */
    fun onViewModelDetached() {}


    /**
     * 在关联的[StatefulViewModel]创建完成时回调
     */
    fun onViewModelCreated(vm: T) {}

    /**
     * 在View的当前状态可见性发生改变时回调
     */
    fun onViewModelVisibilityChanged(visible: Boolean) {}

    /**
     * 提供一个监听View初始化完成的方法，View xml inflate 完成之后会进行回调。
     */
    fun onViewTreeInflated() {}

    /**
     * Creates the LinkedList lazily and stores it under a tag, so the queue lives as long as the
     * view and the interface needs no field.
     */
    private fun getPendingExecutionQueue(): Queue<() -> Unit> {
        val view = this as View
        val tagQueue = view.getTag(R.id.tag_view_pending_queue)
        if (tagQueue != null) {
            return tagQueue as Queue<() -> Unit>
        }

        val queue = LinkedList<() -> Unit>()
        view.setTag(R.id.tag_view_pending_queue, queue)
        return queue
    }
}

/**
 * @see StatefulViewModel
 */
val <T : StatefulViewModel> MVVMView<T>.viewModel: T
    get() {
        return mvvmContext.lifecycle.viewModelLifecycle.getViewModel(this)
            ?: throw IllegalStateException("no view model attached: $this")
    }

val MVVMView<*>.extensionId: String
    get() = mvvmContext.extensionId

val MVVMView<*>.context: Context
    get() = (this as View).context

val MVVMView<*>.activity: Activity
    get() = context.asActivity()!!

// The callers' getter-style names of viewModel and activity.
@JvmName("viewModelOf")
fun <T : StatefulViewModel> MVVMView<T>.getViewModel(): T = viewModel

@JvmName("activityOf")
fun MVVMView<*>.getActivity(): Activity = activity

fun <T : StatefulViewModel> MVVMView<T>.isViewModelAttached(): Boolean {
    // Returns false when there is no context tag, no view model, or the view model's attached flag
    // is not true.
    return mvvmContextOrNull?.lifecycle?.viewModelLifecycle?.getViewModel(this)?.attached == true
}

internal val MVVMViewGroup<*>.asViewGroup: ViewGroup
    get() = (this as ViewGroup)

internal fun MVVMViewGroupWithTemplateView<*>.removeAllViewWithoutTemplate() {
    val vg = asViewGroup
    // Example: with five children and the template at index 2, removeViews(3, 2) drops indices 3
    // and 4, then removeViews(0, 2) drops 0 and 1, leaving only the template. Removing the tail
    // first keeps templateViewIndex valid for the second call.
    val templateViewIndex = vg.indexOfChild(childViewLayoutTemplate as View)
    if (templateViewIndex < 0) {
        vg.removeAllViews()
    } else {
        // 先把后面的删除，因为 templateViewIndex 是这两者中间
        vg.removeViews(templateViewIndex + 1, vg.childCount - templateViewIndex - 1)
        vg.removeViews(0, templateViewIndex)
    }
}
