/*
 * Lets the MVVM lifecycle drive a popup window's view tree by exposing the popup as an
 * MVVMLifecycleOwner. At construction it takes the ObservableLayoutInflater from the popup's
 * context, or from that context's base context, and throws if neither has one. Decor and content
 * view both resolve to the popup's root view on each read. The navigator context is borrowed from
 * the context when it is itself an owner. When re-attach settings exist, it observes their parent
 * lifecycle and permanently detaches the view tree once that lifecycle is destroyed.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycle
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater

class MVVMPopupWindowLifecycle(
    private val popupWindow: MVVMPopupWindow,
    vmInitializer: ((view: View, vm: StatefulViewModel) -> Unit)? = null
) : LifecycleObserver, MVVMLifecycleOwner {

    /**
     * Null when the popup's context is not an MVVMLifecycleOwner.
     */
    private val mvvmLifecycleOwner: MVVMLifecycleOwner? = popupWindow.context as? MVVMLifecycleOwner

    private val allowReAttachRootView = popupWindow.allowReAttachRootView

    override val observableLayoutInflater: ObservableLayoutInflater = findObservableLayoutInflater(popupWindow.context) ?: error("You must wrap context by ObservableLayoutInflater.wrapContext() to use mvvm dialog lifecycle")

    override val mvvmLifecycle = MVVMLifecycle(this, vmInitializer)

    override val allowReAttach get() = allowReAttachRootView != null

    override val decorView get() = popupWindow.rootView as ViewGroup

    override val contentView get() = popupWindow.rootView as ViewGroup

    override val navigatorContext
        get() = mvvmLifecycleOwner?.navigatorContext ?: Variant.newMap().variant

    init {
        allowReAttachRootView?.parentLifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onParentDestroy() {
        mvvmLifecycle.viewLifecycle.permanentlyDetachViewTree()
        allowReAttachRootView!!.parentLifecycle.removeObserver(this)
    }


    /**
     * Looks only one ContextThemeWrapper layer deep; a deeper wrapper chain is not searched.
     */
    private fun findObservableLayoutInflater(context: Context): ObservableLayoutInflater? {
        getLayoutInflater(context).let {
            if (it is ObservableLayoutInflater) {
                return it
            }
        }
        if (context is ContextThemeWrapper) {
            getLayoutInflater(context.baseContext).let {
                if (it is ObservableLayoutInflater) {
                    return it
                }
            }
        }
        return null
    }

    private fun getLayoutInflater(context: Context): LayoutInflater {
        return context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    private fun hasObservableLayoutInflater(context: Context): Boolean {
        return context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) is ObservableLayoutInflater
    }

}
