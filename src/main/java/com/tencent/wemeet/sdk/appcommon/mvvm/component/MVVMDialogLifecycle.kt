/*
 * Supplies the MVVMLifecycleOwner contract for any Dialog by reading its window, context and
 * inflater. Construction fails unless the dialog's context, or the base context of a
 * ContextThemeWrapper, answers the inflater service with an ObservableLayoutInflater. The
 * navigator context is borrowed from the dialog's context when that context is itself an
 * MVVMLifecycleOwner, such as MVVMActivity. Otherwise a new empty map is returned on each read.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycle
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater

/**
 * MVVMDialog生命周期管理类
 *
 * 使用注意事项:
 * 1. 使用AppCompatDialog时外层context必须为处理后的observable inflater
 *
 * @constructor Create Mvvm dialog lifecycle
 *
 * @param dialog dialog
 */
class MVVMDialogLifecycle(
    private val dialog: Dialog,
    vmInitializer: ((View, StatefulViewModel) -> Unit)? = null
) : MVVMLifecycleOwner {
    private val layoutInflater: ObservableLayoutInflater
    private val mMVVMLifecycle: MVVMLifecycle

    /**
     * Declared before the init block, so it is already set when MVVMLifecycle is constructed
     * there.
     */
    private val mvvmLifecycleOwner: MVVMLifecycleOwner? = dialog.context.let {
        it as? MVVMLifecycleOwner
    }

    override val decorView: ViewGroup
        get() {
            // Throws if the dialog has no window.
            return dialog.window!!.decorView as ViewGroup
        }

    override val contentView: ViewGroup
        get() {
            return decorView.findViewById<View>(android.R.id.content) as ViewGroup
        }

    override val mvvmLifecycle: MVVMLifecycle
        get() = mMVVMLifecycle

    init {
        layoutInflater = dialog.context.getObservableLayoutInflater()
            ?: error(
                "You must wrap context by ObservableLayoutInflater.wrapContext() to use mvvm dialog lifecycle"
            )
        // Built last, once layoutInflater and mvvmLifecycleOwner are set.
        mMVVMLifecycle = MVVMLifecycle(this, vmInitializer)
    }

    override val observableLayoutInflater: ObservableLayoutInflater
        get() = layoutInflater


    override val navigatorContext: Variant
        get() {
            return mvvmLifecycleOwner?.let {
                it.navigatorContext
            } ?: Variant.newMap().variant
        }

    /**
     * 获取observable inflater
     *
     * @receiver Context
     * @return ObservableLayoutInflater?
     */
    private fun Context.getObservableLayoutInflater(): ObservableLayoutInflater? {
        // Checks the context's own inflater first. If that is not observable and the context is a
        // ContextThemeWrapper, it checks only one level down through baseContext, so more deeply
        // wrapped contexts return null.
        return getLayoutInflater().let {
            return@let if (it is ObservableLayoutInflater) {
                it
            } else if (this is ContextThemeWrapper) {
                baseContext.getLayoutInflater().let { layoutInflater ->
                    return@let if (layoutInflater is ObservableLayoutInflater) layoutInflater else null
                }
            } else {
                null
            }
        }
    }

    private fun Context.getLayoutInflater(): LayoutInflater {
        return getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * 是否包含observable inflater
     *
     * @receiver Context
     * @return Boolean
     */
    private fun Context.getHasObservableLayoutInflater(): Boolean {
        return getSystemService(Context.LAYOUT_INFLATER_SERVICE) is ObservableLayoutInflater
    }

    /**
     * Reads decorView, so calling this on a dialog without a window throws.
     */
    override fun toString(): String {
        return "MVVMDialogLifecycle(dialog=$dialog, decorView=${decorView})"
    }

}
